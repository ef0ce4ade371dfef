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

/**
 * Draws the line from [startPoint] to [endPoint] twice on the main thread: first in the overlay
 * colour, then, after a short delay, again in the brand colour with a shorter animation.
 *
 * @param activity the current [MainActivity]
 * @param startPoint the start point of the line
 * @param endPoint the end point of the line
 */
suspend fun drawLineBetween2Points(activity: MainActivity, startPoint: Point, endPoint: Point) {
    // View creation and addView must run on the main thread, so each drawing step switches to
    // Dispatchers.Main while the delay between them does not hold that thread.
    withContext(Dispatchers.Main) {
        val path = RoutePathView(activity)
        path.startAnimation(startPoint, endPoint,
            ContextCompat.getColor(activity, R.color.brandColor_overlay), 1000)
        // The view is kept in bottomSheetHelper, replacing any earlier one, and then added to the
        // container through that field.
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
    }
    // The brand-colour line starts 500 ms into the 1000 ms overlay animation, and its own 800 ms
    // run ends at 1300 ms, 300 ms after the first.
    delay(500)
    withContext(Dispatchers.Main) {
        val path = RoutePathView(activity)
        path.startAnimation(startPoint, endPoint, ContextCompat.getColor(activity, R.color.brandColor), 800)
        // The second view goes into drawerHelper, so both lines stay reachable from the activity
        // after drawing.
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
    }
}

/**
 * The launch block that MainActivity builds in the form of a class; [completion] is unused.
 */
fun DrawLine2PointsCoroutine(activity: MainActivity, startPoint: Point, endPoint: Point, completion: Any?): suspend CoroutineScope.() -> Unit =
    { drawLineBetween2Points(activity, startPoint, endPoint) }
