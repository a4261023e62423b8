/*
 * Shows the list of traffic signs grouped under sticky section headers, and opens a sign's detail
 * screen when a sign row is tapped. onCreate shows the progress bar and launches a coroutine that
 * waits 50 ms and loads the signs on the IO dispatcher. It then switches to the main thread to
 * build the RecyclerView and hide the progress bar. The loaded list holds header rows and sign
 * rows together; SignAdapter tells them apart by headerSession and serves both the RecyclerView
 * and StickyHeaderDecoration from that one list. The list field must be assigned before
 * initRecyclerView runs, and the coroutine's order of steps ensures this.
 */
package com.solraria.trafficlaws.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solraria.drivingtestmotorcycle.R
import com.solraria.trafficlaws.exam.TrafficSign
import com.solraria.trafficlaws.importer.SignRepository.INSTANCE as SignRepository
import com.solraria.trafficlaws.ui.SignDetailActivity.Companion as SignDetailActivity
import com.solraria.trafficlaws.ui.ads.BaseAdActivity
import com.solraria.trafficlaws.views.recyclerview.RecyclerItemTouchListener
import com.solraria.trafficlaws.views.recyclerview.StickyHeaderDecoration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SignListActivity : BaseAdActivity() {
    private lateinit var recyclerView: RecyclerView
    private lateinit var viewAdapter: SignAdapter
    private lateinit var viewManager: RecyclerView.LayoutManager
    /**
     * Assigned on the IO thread by the load coroutine and first read by initRecyclerView on the
     * main thread; reading it before the load finishes throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var trafficSignItems: List<TrafficSign>
    private lateinit var itemClickRecyclerListener: RecyclerItemTouchListener
    // The sign load, cancelled when the screen is destroyed.
    private var loadJob: Job? = null

    /**
     * Called only from the main-thread block of the load coroutine, after trafficSignItems is set;
     * the same adapter instance feeds both the list and the sticky header decoration, so header
     * lookups and rows share positions.
     */
    private fun initRecyclerView() {
        viewManager = LinearLayoutManager(this)
        viewAdapter = SignAdapter(trafficSignItems)
        recyclerView = findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.trafficSignRecyclerView).apply {
            setHasFixedSize(true)
            layoutManager = viewManager
            adapter = viewAdapter

            itemAnimator = DefaultItemAnimator()
            // list divider
            addItemDecoration(DividerItemDecoration(this.context, DividerItemDecoration.VERTICAL))

            // sticky header
            addItemDecoration(StickyHeaderDecoration(viewAdapter))
        }

        itemClickRecyclerListener = RecyclerItemTouchListener(this, recyclerView, object : RecyclerItemTouchListener.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // Positions outside 0 until itemCount, such as -1, are ignored, and tapping a
                // header row does nothing.
                if (position in 0 until viewAdapter.itemCount) {
                    if (viewAdapter.isHeader(position)) {
                        return
                    } else {
                        // The position passed on counts header rows too, so with a header at 0 the
                        // first sign is sent as 1.
                        startActivityForResult(SignDetailActivity.createIntent(this@SignListActivity, position), 0)
                    }
                }
            }

            override fun onItemLongClick(view: View, position: Int) {}
        })
        recyclerView.addOnItemTouchListener(itemClickRecyclerListener)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_traffic_signs)
        setSupportActionBar(toolbar)

        val actionBar = supportActionBar
        // The !! relies on setSupportActionBar just above having installed the toolbar as the
        // action bar.
        actionBar!!.setDisplayHomeAsUpEnabled(true)
        title = resources.getString(R.string.title_traffic_signs_activity)

        progressBar?.visibility = View.VISIBLE

        // The job is kept so onDestroy can cancel it; cancellation is checked at delay and on
        // entering withContext, so a screen destroyed before then never builds its list.
        loadJob = GlobalScope.launch(Dispatchers.IO) {
            kotlinx.coroutines.delay(50)
            trafficSignItems = SignRepository.loadSigns(applicationContext)
            withContext(Dispatchers.Main) {
                // handle the data on UI thread
                initRecyclerView()

                // dismiss the loader
                progressBar?.visibility = View.GONE
            }
        }

        // The ad starts loading straight away, in parallel with the sign load.
        loadAdView(R.id.adView)
    }

    override fun onDestroy() {
        loadJob?.cancel()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The up arrow closes this screen; returning true marks the item as handled.
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, SignListActivity::class.java)
        }
    }

    /**
     * Wraps one flat list in which headerSession == 1 marks a section header and any other value a
     * sign row; positions index that list directly for both the RecyclerView and the sticky header
     * decoration.
     */
    class SignAdapter(private val signs: List<TrafficSign>): RecyclerView.Adapter<RecyclerView.ViewHolder>(), StickyHeaderDecoration.StickyHeaderAdapter {

        override fun isHeader(position: Int): Boolean {
            return signs[position].headerSession == 1
        }

        override fun getHeaderLayout(position: Int): Int {
            return R.layout.view_traffic_sign_header
        }

        /**
         * A fresh SignHeaderHolder wraps the decoration's header view on each call, only to reuse
         * its binding.
         */
        override fun bindHeader(header: View, position: Int) {
            SignHeaderHolder(header).bind(signs[position])
        }

        /**
         * Example: with headers at 0 and 4, from = 6 checks 6, then 5, then returns 4; from = 2
         * returns 0. Running past 0 returns 0 even when row 0 is not a header.
         */
        override fun findHeaderPosition(from: Int): Int {
            // walk back to the nearest header, falling back to the first position
            var position = from
            while (!isHeader(position)) {
                if (--position < 0) {
                    position = 0
                    break
                }
            }

            return position
        }

        override fun getItemCount(): Int = signs.size

        /**
         * Type 0 is a header and 1 a sign row; onCreateViewHolder and onBindViewHolder rely on
         * this same mapping for their layouts and casts.
         */
        override fun getItemViewType(position: Int): Int {
            return if (signs[position].headerSession == 1) {
                0
            } else {
                1
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val trafficSign = signs[position]
            if (holder.itemViewType == 1) {
                (holder as SignItemHolder).bind(trafficSign)
            } else {
                (holder as SignHeaderHolder).bind(trafficSign)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val holder: RecyclerView.ViewHolder
            if (viewType == 0) {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.view_traffic_sign_header, parent, false)
                holder = SignHeaderHolder(view)
            } else {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.view_traffic_sign_item, parent, false)
                holder = SignItemHolder(view)
            }

            return holder
        }

        private class SignItemHolder(view: View): RecyclerView.ViewHolder(view) {
            private val signImage: ImageView = view.findViewById(R.id.signImageView)
            private val noText: TextView = view.findViewById(R.id.noTextView)
            private val titleText: TextView = view.findViewById(R.id.titleTextView)
            private val descriptionText: TextView = view.findViewById(R.id.descriptionTextView)

            fun bind(trafficSign: TrafficSign) {
                noText.text = trafficSign.signNo
                titleText.text = trafficSign.signTitle
                descriptionText.text = trafficSign.description
                // The bitmap is loaded on the main thread at every bind, including when a recycled
                // row is rebound.
                signImage.setImageBitmap(trafficSign.loadImage(itemView.context))
            }
        }

        private class SignHeaderHolder(view: View): RecyclerView.ViewHolder(view) {
            private val titleText: TextView = view.findViewById(R.id.titleTextView)

            fun bind(trafficSign: TrafficSign) {
                titleText.text = trafficSign.signTitle
            }
        }
    }

    /**
     * Both getters call findViewById on every access instead of caching the view.
     */
    private val toolbar: Toolbar get() = findViewById(R.id.toolbar)
    private val progressBar: ProgressBar get() = findViewById(R.id.progressBar)
}
