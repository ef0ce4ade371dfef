package app.factory.state

import android.graphics.Point
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import app.resource.ids.ViewIds
import app.ui.route.RoutePathView
import com.tornevo.cytevia.passenger.R
import com.tornevo.cytevia.passenger.ui.main.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Draws two lines on the main thread: the first from [startPoint] to [endPoint] in the overlay
 * colour and, after a delay, the second from [endPoint] to [thirdPoint] in the brand colour.
 *
 * @param activity the current [MainActivity]
 * @param startPoint the start point of the first line
 * @param endPoint the end point of the first line and the start point of the second one
 * @param thirdPoint the end point of the second line
 */
suspend fun drawLineBetween3Points(activity: MainActivity, startPoint: Point, endPoint: Point, thirdPoint: Point) {
    // Both lines are built and added on the main thread; the suspend between them is a plain delay
    // that holds no thread.
    withContext(Dispatchers.Main) {
        val path = RoutePathView(activity)
        path.startAnimation(startPoint, endPoint, ContextCompat.getColor(activity, R.color.brandColor_overlay), 1000)
        activity.bottomSheetHelper = path
        activity.bottomSheetHelper?.apply {
            layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        activity.findViewById<RelativeLayout>(ViewIds.drawLineRel).apply {
            addView(activity.bottomSheetHelper)
        }
        Timber.d("drawLineBetween3Points => First line drawn")
    }
    // Waiting the full 1000 ms of the first animation means the second segment starts as the first
    // one ends.
    delay(1000)
    withContext(Dispatchers.Main) {
        val path = RoutePathView(activity)
        // The second segment starts at endPoint, so the two lines join at that point.
        path.startAnimation(endPoint, thirdPoint, ContextCompat.getColor(activity, R.color.brandColor), 1000)
        activity.drawerHelper = path
        activity.drawerHelper?.apply {
            layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        activity.findViewById<RelativeLayout>(ViewIds.drawLineRel).apply {
            addView(activity.drawerHelper)
        }
        Timber.d("drawLineBetween3Points => Second line drawn")
    }
}

/**
 * The launch block that MainActivity builds in the form of a class; [completion] is unused.
 */
fun DrawLine3PointsCoroutine(activity: MainActivity, startPoint: Point, endPoint: Point, thirdPoint: Point, completion: Any?): suspend CoroutineScope.() -> Unit =
    { drawLineBetween3Points(activity, startPoint, endPoint, thirdPoint) }
