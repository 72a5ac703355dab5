package info.velreto.machigaisagashi.ui.list

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import app.databinding.ListBinding
import app.dialogs.AdManager
import app.dialogs.MessageDialogFragment
import app.storage.dao.QuestionDao
import com.google.android.gms.ads.AdView
import ext.launchActivity
import extra.putArgument
import info.velreto.machigaisagashi.R
import info.velreto.machigaisagashi.app.model.Question
import info.velreto.machigaisagashi.ui.main.MainActivity
import info.velreto.machigaisagashi.ui.main.MainArguments
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

class ListActivity : AppCompatActivity() {
    private val questionDao: QuestionDao by inject()
    private val adManager: AdManager by inject()
    private lateinit var binding: ListBinding
    private lateinit var adapter: ItemListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Taps open a question in MainActivity. The other callback shows the locked dialog.
        adapter = ItemListAdapter(this, ::openQuestion) { showLockedMessage() }
        // Three questions per row.
        binding.recyclerView.layoutManager = GridLayoutManager(this, 3)
        binding.recyclerView.adapter = adapter
        // Built in code because its size comes from adManager for the wrapper's width. Size and
        // unit id must be set before loadAd.
        val adView = AdView(this)
        adView.setAdUnitId(getString(R.string.admob_unit_id_main_banner))
        adView.setAdSize(adManager.getAdSize(this, binding.adBannerWrapper))
        binding.adBannerWrapper.addView(adView)
        adView.loadAd(adManager.buildAdRequest())
    }

    /**
     * Reloads on every return, so a question answered or unlocked on the result screen shows its
     * new state.
     */
    override fun onResume() {
        super.onResume()
        lifecycleScope.launch {
            // adapter is set in onCreate, which always runs before the first onResume. The load is
            // cancelled if the activity is destroyed.
            adapter.setItems(questionDao.getAll())
        }
    }

    private fun openQuestion(question: Question) {
        launchActivity(MainActivity::class.java) {
            it.putArgument(MainActivity::arguments, MainArguments.Normal(question.id, false))
        }
    }

    private fun showLockedMessage() {
        MessageDialogFragment.Companion.newInstance(
            getString(R.string.list_locked_dialog_title),
            getString(R.string.list_locked_dialog_message)
        ).show(supportFragmentManager, "locked")
    }
}
