package info.velreto.machigaisagashi.ui.common.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

/** The button of the screens, in the same type as LogoTypeJpTextView. */
class LogoTypeJpButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatButton(context, attrs)
