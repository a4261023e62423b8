/*
 * Shows the driving tips as a list split by sticky section headers, with tip rows in alternating
 * background colors. onCreate shows the progress bar and launches a coroutine that waits 50 ms and
 * loads the tips on the IO dispatcher. It then builds the RecyclerView and hides the progress bar
 * on the main thread. TipListAdapter treats a TipModel of type 0 as a header and anything else as
 * a tip, and answers both the RecyclerView and StickyHeaderDecoration from the same list.
 */
package com.solraria.trafficlaws.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solraria.drivingtestmotorcycle.R
import com.solraria.trafficlaws.exam.TipModel
import com.solraria.trafficlaws.importer.TipRepository.INSTANCE as TipRepository
import com.solraria.trafficlaws.ui.ads.BaseAdActivity
import com.solraria.trafficlaws.views.recyclerview.StickyHeaderDecoration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TipsListActivity: BaseAdActivity() {
    private lateinit var recyclerView: RecyclerView
    private lateinit var viewAdapter: TipListAdapter
    private lateinit var viewManager: RecyclerView.LayoutManager
    /**
     * Set by the load coroutine on the IO thread and read in initRecyclerView on the main thread;
     * any earlier read throws UninitializedPropertyAccessException.
     */
    private lateinit var tipItems: List<TipModel>

    private fun initRecyclerView() {
        viewManager = LinearLayoutManager(this)
        // Both stripe colors are resolved once from resources here and handed to the adapter,
        // which picks one per row.
        viewAdapter = TipListAdapter(tipItems, ContextCompat.getColor(this, R.color.tip_item_bg_color_even), ContextCompat.getColor(this, R.color.tip_item_bg_color_odd))
        recyclerView = findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.tipsRecyclerView).apply {
            setHasFixedSize(true)
            layoutManager = viewManager
            adapter = viewAdapter

            itemAnimator = DefaultItemAnimator()
            // list divider
            addItemDecoration(DividerItemDecoration(this.context, DividerItemDecoration.VERTICAL))

            // sticky header
            addItemDecoration(StickyHeaderDecoration(viewAdapter))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tips_list)
        setSupportActionBar(toolbar)

        val actionBar = supportActionBar
        actionBar!!.setDisplayHomeAsUpEnabled(true)
        title = resources.getString(R.string.title_tips_activity)

        progressBar?.visibility = View.VISIBLE

        // The item list is assigned before the switch to Dispatchers.Main, so initRecyclerView
        // always sees it set.
        GlobalScope.launch(Dispatchers.IO) {
            kotlinx.coroutines.delay(50)
            tipItems = TipRepository.loadTips(applicationContext)
            withContext(Dispatchers.Main) {
                // handle the data on UI thread
                initRecyclerView()

                // dismiss the loader
                progressBar?.visibility = View.GONE
            }
        }

        loadAdView(R.id.adView)
    }

    /**
     * Keeps header rows and tip rows in one list, so every position, including those the sticky
     * header decoration asks about, indexes tipItems directly.
     */
    class TipListAdapter(tipItems: List<TipModel>, private val evenColor: Int, private val oddColor: Int): RecyclerView.Adapter<RecyclerView.ViewHolder>(), StickyHeaderDecoration.StickyHeaderAdapter {
        private val tipItems: List<TipModel>

        init {
            this.tipItems = tipItems
        }

        override fun isHeader(position: Int): Boolean {
            return tipItems[position].type == 0
        }

        override fun getHeaderLayout(position: Int): Int {
            return R.layout.view_tip_header
        }

        override fun bindHeader(header: View, position: Int) {
            TipHeaderHolder(header).bind(tipItems[position])
        }

        /**
         * Example: with headers at 0 and 3, from = 5 checks 5 and 4, then returns 3. Walking below
         * 0 without meeting a header returns 0 whatever that row's type.
         */
        override fun findHeaderPosition(from: Int): Int {
            // walk back to the nearest header, falling back to the first position
            var fromValue = from
            while (!isHeader(fromValue)) {
                if (--fromValue < 0) {
                    fromValue = 0
                    break
                }
            }

            return fromValue
        }

        override fun getItemCount(): Int = tipItems.size

        /**
         * Only type 0 yields view type 0; every other type, not only 1, yields a tip row.
         */
        override fun getItemViewType(position: Int): Int {
            return if (tipItems[position].type == 0) {
                0
            } else {
                1
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val tipItem = tipItems[position]
            if (holder.itemViewType == 1) {
                val itemHolder = (holder as TipItemHolder)
                itemHolder.bind(tipItem)
                // set the odd-even item background color
                itemHolder.getItemView().setBackgroundColor(if (position % 2 == 0) evenColor else oddColor);
            } else {
                (holder as TipHeaderHolder).bind(tipItem)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val holder: RecyclerView.ViewHolder
            if (viewType == 0) {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.view_tip_header, parent, false)
                holder = TipHeaderHolder(view)
            } else {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.view_tip_item, parent, false)
                holder = TipItemHolder(view)
            }

            return holder
        }

        private class TipItemHolder(view: View): RecyclerView.ViewHolder(view) {
            private val text: TextView = view.findViewById(R.id.tipItemTextView)

            fun bind(tipItem: TipModel) {
                text.text = tipItem.content
            }

            /**
             * Exposes itemView so the adapter can color the whole row.
             */
            fun getItemView(): View {
                return itemView
            }
        }

        private class TipHeaderHolder(view: View): RecyclerView.ViewHolder(view) {
            private val titleText: TextView = view.findViewById(R.id.titleTextView)

            fun bind(tipItem: TipModel) {
                titleText.text = tipItem.content
            }
        }
    }

    /**
     * Each access calls findViewById again rather than keeping the view.
     */
    private val toolbar: Toolbar get() = findViewById(R.id.toolbar)
    private val progressBar: ProgressBar get() = findViewById(R.id.progressBar)
}
