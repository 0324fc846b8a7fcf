/*
 * Shows a static ad image. loadAsync fetches the creative file through the repository on a
 * Main-dispatcher scope, decodes it on IO and sets the bitmap, while failures go to the listener
 * given to setOnErrorListener. That listener should be set before loading, since it is only read
 * when a failure happens. onMeasure sizes the view to the image's aspect ratio when one dimension
 * is unconstrained, and destroy cancels the scope so pending loads stop.
 */
package io.voodoo.adn.xenoss.internal.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageButton

import io.voodoo.adn.xenoss.Destroyable
import io.voodoo.adn.xenoss.internal.utils.AdCreativeRepository
import io.voodoo.adn.xenoss.internal.utils.CreativeContentType
import io.voodoo.adn.xenoss.internal.utils.Result
import io.voodoo.adn.xenoss.internal.utils.adCreativeRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@SuppressLint("ViewConstructor")
internal class AdImageView(context: Context) : AppCompatImageButton(context), Destroyable {

    val repository: AdCreativeRepository = adCreativeRepository()
    val scope = CoroutineScope(Dispatchers.Main)

    private var errorListener: ((String) -> Unit)? = null

    init {
        setBackgroundColor(Color.TRANSPARENT)
        adjustViewBounds = true
        scaleType = ImageView.ScaleType.FIT_CENTER
    }

    fun setOnErrorListener(onError: (String) -> Unit) {
        this.errorListener = onError
    }

    /**
     * Returns right after launching, so callers cannot await the load; its outcome shows up only
     * as a set bitmap or a listener call.
     */
    suspend fun loadAsync(url: String) {
        scope.launch {
            try {
                val imgFile = repository.getCreativeFile(url, CreativeContentType.Image)
                if (imgFile is Result.Success) {
                    // A failed decode yields null, which is reported as an internal error
                    val bitmap: Bitmap = withContext(Dispatchers.IO) {
                        BitmapFactory.decodeFile(imgFile.value.absolutePath)
                    }
                    setImageBitmap(bitmap)
                } else {
                    errorListener?.invoke("StaticAd: loadFileError")
                }
            } catch (error: Throwable) {
                errorListener?.invoke("StaticAd: internalError")
            }
        }
    }

    fun show() {
        visibility = VISIBLE
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        try {
            // With no image yet, the view measures 0×0, so it takes no space until the bitmap
            // arrives.
            val drawable: Drawable = drawable ?: run {
                setMeasuredDimension(0, 0)
                return
            }

            val width: Int = MeasureSpec.getSize(widthMeasureSpec)
            val height: Int = MeasureSpec.getSize(heightMeasureSpec)

            if (height == 0 && width == 0) {
                setMeasuredDimension(width, height)
            } else if (height == 0) {
                // Example: width 300 with a 600×400 image gives height 300*400/600 = 200.
                setMeasuredDimension(width, width * drawable.intrinsicHeight / drawable.intrinsicWidth)
            } else if (width == 0) {
                setMeasuredDimension(height * drawable.intrinsicWidth / drawable.intrinsicHeight, height)
            } else {
                setMeasuredDimension(width, height)
            }
        } catch (e: Throwable) {
            // Falls back to default measuring on any throw, such as a zero intrinsic dimension in
            // the divisions above.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    override fun destroy() {
        scope.cancel()
    }
}
