/*
 * Hosts the brokerage activity list fragment and connects a toolbar search box to the shared view
 * model. onCreate adds the fragment once, then collects filter events while the screen is started,
 * requesting the first page on each event and collapsing the search view on reset. The menu puts a
 * saved query back into the search view. Typed text is debounced through one job, while a submit
 * cancels that job and filters at once.
 */
package com.belsavik.mobilebenefits.investment.view.brokerage.activity

import android.os.Bundle
import android.view.Menu
import androidx.activity.viewModels
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.SearchView.OnQueryTextListener
import androidx.fragment.app.commit
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.belsavik.mobilebenefits.investment.viewmodel.brokerage.activity.BrokerageActivitiesViewModel
import com.belsavik.mobilebenefits.ppdbp.R
import dagger.hilt.android.AndroidEntryPoint
import com.belsavik.mobilebenefits.ppdbp.databinding.BrokerageAllActivitiesBinding
import extensions.setToolbar
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.protection.ThemeColorizer

@AndroidEntryPoint
class BrokerageAllActivitiesActivity : Hilt_BrokerageAllActivitiesActivity(), OnQueryTextListener {
    private val binding by lazy(LazyThreadSafetyMode.NONE) { BrokerageAllActivitiesBinding.inflate(layoutInflater) }
    private val viewModel: BrokerageActivitiesViewModel by viewModels()
    /**
     * Holds the pending debounced filter. Each text change cancels the previous job, so at most
     * one is waiting.
     */
    private var searchJob: Job? = null
    @Inject lateinit var colorManager: ThemeColorizer
    /**
     * Kept so a filter reset can collapse the search box. It stays null until the menu is created,
     * or if the action view is not a SearchView.
     */
    private var searchView: SearchView? = null

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setToolbar(this, colorManager, R.string.brokerageallactivities_title)

        val tag = "BrokerageAllActivitiesFragment"
        // On recreation the fragment manager restores the tagged fragment, so this check prevents
        // adding a second copy.
        if (supportFragmentManager.findFragmentByTag(tag) == null) {
            supportFragmentManager.commit {
                add(binding.fragmentContainer.id, BrokerageAllActivitiesFragment(), tag)
                setReorderingAllowed(true)
            }
        }

        lifecycleScope.launch {
            // Collection stops below STARTED and restarts on the next start.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.eventFlow.collect { event ->
                    when (event) {
                        BrokerageActivitiesViewModel.ActivityFilterEvent.FiltersApplied -> {
                            loadFirstPage()
                        }
                        BrokerageActivitiesViewModel.ActivityFilterEvent.FiltersReset -> {
                            searchView?.onActionViewCollapsed()
                            loadFirstPage()
                        }
                    }
                }
            }
        }

        loadFirstPage()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.brokerage_allactivitiesmenu, menu)
        menu.findItem(R.id.menuitem_activitysearch)?.apply {
            // If the action view is not a SearchView, the rest of the setup is skipped.
            val searchView = actionView as? SearchView ?: return@apply
            this@BrokerageAllActivitiesActivity.searchView = searchView
            val query = viewModel.filterState.value.query
            // Only a non-empty saved query expands the box. Passing false to setQuery fills it
            // without submitting.
            query?.takeIf { it.isNotEmpty() }?.let { q ->
                searchView.onActionViewExpanded()
                searchView.setQuery(q, false)
            }

            searchView.setOnQueryTextListener(this@BrokerageAllActivitiesActivity)
            searchView.maxWidth = Int.MAX_VALUE
        }
        return true
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        // Cancels a pending debounce so older typed text cannot filter after this submit.
        searchJob?.cancel()
        searchJob = null
        viewModel.filterByQuery(query)
        return true
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        searchJob?.cancel()

        // Debounce typing before filtering
        searchJob = lifecycleScope.launch {
            // Typing "ab" and then "abc" within 750 ms cancels the first job, so only "abc" is
            // filtered.
            delay(750)
            viewModel.filterByQuery(newText)
            searchJob = null
        }
        return true
    }

    private fun loadFirstPage() {
        viewModel.loadPagingActivities(100)
    }
}
