/*
 * Draws a horizontal strip of bitmaps laid end to end and, while running, scrolls it by lowering
 * an offset on each frame and asking for another animation frame from onDraw. The constructor
 * reads the styled attributes, loads bitmaps through the replaceable static loader, and builds
 * sequence as indices into bitmaps. A reference src yields a random sequence weighted by the
 * randomness array; a string src, or the layout editor, yields a single-entry sequence. onMeasure
 * takes its height from the tallest bitmap, and onDraw reads sequence, bitmaps, segmentIndex and
 * scrollOffset together.
 */
package com.q42.android.scrollingimageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * A reusable component that scrolls a set of different drawables continuously but randomly, which allows for multiple layers scrolling at different speeds, to be used for implementing parallax animations.
 */
public class ScrollingImageView extends View {

  /**
   * Indices into bitmaps in drawing order; its length is the sceneLength attribute (default 1000)
   * for a drawable list, or 1 for a single drawable.
   */
  private int[] sequence;
  /**
   * A drawable appears here once per unit of its randomness weight, so uniform picks favour
   * heavier drawables; e.g. weights {3,1} give four entries and a 3-in-4 chance for the first.
   */
  private List<Bitmap> bitmaps;
  private float speed;
  /**
   * Position in sequence of the leftmost drawn bitmap, advanced once that bitmap has scrolled
   * fully out and wrapped at sequence.length.
   */
  private int segmentIndex = 0;
  private int maxHeight = 0;
  private Rect clipBounds = new Rect();
  /**
   * Pixel shift of the first bitmap, zero or negative, lowered by the absolute speed on each
   * running frame.
   */
  private float scrollOffset = 0.0f;

  public boolean running;
  // Loads the bitmaps shown by the view; can be replaced.
  public static BitmapLoader bitmapLoader = new BitmapLoader() {
    @Override
    public final Bitmap load(Context context, int resourceId) {
      return BitmapFactory.decodeResource(context.getResources(), resourceId);
    }
  };

  public ScrollingImageView(Context context, AttributeSet attrs) {
    super(context, attrs);

    boolean initiallyPlaying;

    TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.ParallaxView, 0, 0);
    try {
      // An initialState of 0 starts playing; any other value leaves the view stopped until start()
      // is called.
      initiallyPlaying = attr.getInt(R.styleable.ParallaxView_initialState, 0) == 0;
      speed = attr.getDimension(R.styleable.ParallaxView_speed, 10);

      int drawablesPerSequence = attr.getInt(R.styleable.ParallaxView_sceneLength, 1000);

      int randomnessResourceId = attr.getResourceId(R.styleable.ParallaxView_randomness, 0);
      int[] randomness = new int[0];
      if (randomnessResourceId > 0) {
        randomness = getResources().getIntArray(randomnessResourceId);
      }

      // The layout editor skips peeking the attribute and always takes the single-bitmap branch.
      int drawableResourceType = isInEditMode() ? TypedValue.TYPE_STRING : attr.peekValue(R.styleable.ParallaxView_src).type;
      if (drawableResourceType == TypedValue.TYPE_REFERENCE) {
        int drawableListId = attr.getResourceId(R.styleable.ParallaxView_src, 0);
        TypedArray drawables = getResources().obtainTypedArray(drawableListId);
        try {
          int totalRandomness = 0;
          for (int depth : randomness) {
            totalRandomness += depth;
          }
          bitmaps = new ArrayList<>(Math.max(drawables.length(), totalRandomness));
          for (int i = 0; i < drawables.length(); i++) {
            // Drawables past the end of the randomness array, or with a weight below 1, get weight
            // 1, so each drawable appears at least once.
            int depth = randomness.length > 0 && i < randomness.length ? randomness[i] : 1;
            depth = Math.max(1, depth);
            Bitmap something = bitmapLoader.load(getContext(), drawables.getResourceId(i, 0));
            for (int j = 0; j < depth; j++) {
              bitmaps.add(something);
            }
            maxHeight = Math.max(something.getHeight(), maxHeight);
          }
          // Randomly arrange drawables in a sequence.
          Random random = new Random();
          sequence = new int[drawablesPerSequence];
          for (int i = 0; i < sequence.length; i++) {
            sequence[i] = random.nextInt(bitmaps.size());
          }
        } finally {
          drawables.recycle();
        }
      } else if (drawableResourceType == TypedValue.TYPE_STRING) {
        Bitmap bitmap = bitmapLoader.load(getContext(), attr.getResourceId(R.styleable.ParallaxView_src, 0));
        if (bitmap != null) {
          // Setup a sequence of length 1 with only the single loaded bitmap.
          bitmaps = Collections.singletonList(bitmap);
          sequence = new int[1];
          sequence[0] = 0;
          maxHeight = bitmaps.get(0).getHeight();
        } else {
          // Edge-case for no underlying drawable.
          bitmaps = Collections.emptyList();
        }
      }
    } finally {
      attr.recycle();
    }

    if (initiallyPlaying) {
      start();
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // Width follows the spec size while the height always equals the tallest bitmap, whatever the
    // height spec says.
    setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), maxHeight);
  }

  @Override
  public void onDraw(Canvas canvas) {
    if (isInEditMode()) {
      return;
    }
    super.onDraw(canvas);
    if (canvas == null) {
      return;
    }
    if (bitmaps.isEmpty()) {
      return;
    }

    canvas.getClipBounds(clipBounds);

    // Drops whole bitmaps that have scrolled out; e.g. with 100-pixel bitmaps and an offset of
    // -250 the loop runs twice, leaving -50 and segmentIndex two steps on.
    while (scrollOffset <= -frameAt(segmentIndex).getWidth()) {
      scrollOffset += frameAt(segmentIndex).getWidth();
      // Select the next drawable.
      segmentIndex = (segmentIndex + 1) % sequence.length;
    }

    float currentPosition = scrollOffset;
    int sequenceIndex = 0;

    // Tiles bitmaps from the offset until the clip width is covered; a negative speed mirrors each
    // x from the right edge, so the strip moves the other way.
    while (currentPosition < clipBounds.width()) {
      Bitmap bitmap = frameAt((segmentIndex + sequenceIndex) % sequence.length);
      float width = bitmap.getWidth();
      canvas.drawBitmap(bitmap, speed < 0 ? clipBounds.width() - width - currentPosition : currentPosition, 0, null);
      sequenceIndex++;
      currentPosition += width;
    }

    if (!running) return;
    if (speed == 0) return;
    // The absolute value is used because direction is handled by the mirrored x above.
    scrollOffset -= Math.abs(speed);
    postInvalidateOnAnimation();
  }

  /**
   * sequenceIndex must lie in [0, sequence.length); callers wrap with the modulo.
   */
  private Bitmap frameAt(int sequenceIndex) {
    return bitmaps.get(sequence[sequenceIndex]);
  }

  public final void start() {
    // The guard keeps repeated calls from queuing extra frames.
    if (!running) {
      running = true;
      postInvalidateOnAnimation();
    }
  }

  /**
   * When stopped, the new speed only takes effect at the next draw.
   */
  public void setSpeed(float speed) {
    this.speed = speed;
    if (running) {
      postInvalidateOnAnimation();
    }
  }
}
