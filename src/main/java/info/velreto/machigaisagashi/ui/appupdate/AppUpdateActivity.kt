package info.velreto.machigaisagashi.ui.appupdate

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.data.repository.AppConfigRepository
import app.databinding.AppUpdateBinding
import app.update.UpdateType
import ext.openBrowser
import extra.ActivityArgument
import org.koin.android.ext.android.inject
import update.UpdateInfo

/**
 * Shows the message from UpdateInfo, with a button that opens its URL in the browser.
 */
class AppUpdateActivity : AppCompatActivity() {
    /** Without an argument the screen shows nothing to update and can be closed. */
    val arguments: UpdateInfo by ActivityArgument(UpdateInfo(UpdateType.OPTIONAL, "", "", ""))

    private val appConfigRepository: AppConfigRepository by inject()

    private lateinit var binding: AppUpdateBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AppUpdateBinding.inflate(layoutInflater).apply {
            setContentView(root)
        }
        binding.message.text = arguments.message
        binding.button.text = arguments.buttonTitle
        binding.button.setOnClickListener { openBrowser(arguments.url) }
        // A forced update cannot be closed. Closing an optional one skips it for this app version.
        binding.closeButton.visibility = if (arguments.type == UpdateType.FORCE) View.GONE else View.VISIBLE
        binding.closeButton.setOnClickListener {
            // Reached only while the close button is visible, so a forced update never records a
            // skipped version.
            appConfigRepository.saveLastOptionalUpdateVersion()
            finish()
        }
    }
}
