/*
 * Creates the views behind the emoticon panel's tabs. Each builder wraps a view factory in a
 * PageEntity through page(), and the factory runs when the entity's instantiate listener fires.
 * All grids share one adapter whose items setter refreshes the grid. Taps are routed back to the
 * caller's delegate or callback with the tapped item. Results from services are posted to the main
 * thread before they touch an adapter. A hot page shows the list that requestHotEmoji stored by
 * the time its view is built.
 */
package com.yy.hiyo.emotion.base

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.yy.appbase.common.Callback
import com.yy.appbase.service.IEmojiListCallback
import com.yy.appbase.service.IFeatchEmojiListCallback
import com.yy.appbase.service.ServiceManagerProxy
import com.yy.base.imageloader.ImageLoader
import com.yy.base.imageloader.view.RecycleImageView
import com.yy.base.taskexecutor.YYTaskExecutor
import com.yy.base.utils.ResolutionUtils
import com.yy.hiyo.emotion.base.container.page.PageEntity
import com.yy.hiyo.emotion.base.customemoji.EmojiTabUICallback
import com.yy.hiyo.emotion.base.emoji.EmojiEntity
import com.yy.hiyo.emotion.base.emoji.EmojiManager
import com.yy.hiyo.emotion.base.emoji.EmojiViewDelegate
import com.yy.hiyo.emotion.base.gif.GifEventHandler
import com.yy.hiyo.emotion.base.gif.GifViewDelegate
import com.yy.hiyo.emotion.base.gif.bean.GifSet
import com.yy.hiyo.emotion.base.hotemoji.HotEmojiItem
import com.yy.hiyo.emotion.base.hotemoji.HotEmojiTabCallback
import com.yy.im.R
import net.ihago.im.srv.emoji.FavorItem

/** Builds the pages of the emoticon panel: emoji, custom emoji, hot emoji and GIF search. */
object EmoticonHelper {
    /** The last list of hot emoji that requestHotEmoji got; the hot page shows it. */
    private var hotEmojis: List<HotEmojiItem> = emptyList()

    /** Told which emoji was put into the text. */
    interface onEmojiSelectListener {
        fun onEmojiSelected(entity: EmojiEntity)
    }

    /** Puts a tapped emoji into editText in place of its selection, then tells listener. */
    fun getDefaultEmojiViewDelegate(editText: EditText, listener: onEmojiSelectListener?): EmojiViewDelegate =
        EmojiViewDelegate { entity ->
            val start = maxOf(editText.selectionStart, 0)
            val end = maxOf(editText.selectionEnd, 0)
            // A selection dragged backwards has start after end, so the bounds are ordered first:
            // a selection of 5..2 replaces characters 2 to 5 with the emoji code.
            editText.text.replace(minOf(start, end), maxOf(start, end), entity.code)
            // The listener is told only after the text is changed.
            listener?.onEmojiSelected(entity)
        }

    fun buildEmojiPageEntity(context: Context, delegate: EmojiViewDelegate): PageEntity =
        page(R.drawable.emotion_tab_emoji) {
            val adapter = GridAdapter<EmojiEntity> { emoji, parent ->
                TextView(parent.context).apply {
                    text = emoji.code
                    textSize = 26f
                    gravity = Gravity.CENTER
                }
            }
            // The emoji list is read once, when the page's view is built.
            adapter.items = EmojiManager.getEmojiList()
            grid(context, 8, adapter) { delegate.onEmojiClick(it) }
        }

    /**
     * The user's custom emoji, after an "add" cell (pick from the album) and an "edit" cell. The
     * list is fetched when the page is created and replaced by what an add returns.
     */
    fun buildCustomEmjioPageEntity(context: Context, callback: EmojiTabUICallback): PageEntity =
        page(R.drawable.emotion_tab_custom) {
            // Items are mixed: Int string-resource ids for the add and edit cells, and FavorItem
            // for the user's emoji.
            val adapter = GridAdapter<Any> { item, parent ->
                if (item is FavorItem) image(parent.context, item.url) else TextView(parent.context).apply {
                    setText(item as Int)
                    gravity = Gravity.CENTER
                }
            }
            // The two fixed cells are always put first, and a null list leaves only them. The list
            // is set on the main thread because show also runs from service callbacks.
            val show = { list: List<FavorItem>? ->
                YYTaskExecutor.postToMainThread {
                    adapter.items = listOf<Any>(R.string.emotion_custom_add, R.string.emotion_custom_edit) + (list ?: emptyList())
                }
            }
            // The add and edit cells show before the fetch answers; on a fetch error they stay the
            // only cells.
            show(null)
            callback.fetchAllEmoji(true, object : IFeatchEmojiListCallback {
                override fun onSuccess(emojiList: List<FavorItem>?) = show(emojiList)

                override fun onError(errorCode: Int, errorMsg: String?) {}
            })
            grid(context, 4, adapter) {
                // The fixed cells are told apart by comparing the tapped Int with their resource
                // ids.
                when (it) {
                    // The list returned by the album replaces the whole grid, after the two fixed
                    // cells.
                    R.string.emotion_custom_add -> callback.openHagoAlbum(IEmojiListCallback { list -> show(list) })
                    R.string.emotion_custom_edit -> callback.openEmojiEditPage()
                    is FavorItem -> callback.clickCustomEmojiItem(it)
                }
            }
        }

    fun buildHotEmjioPageEntity(context: Context, callback: HotEmojiTabCallback): PageEntity =
        page(R.drawable.emotion_tab_hot) {
            val adapter = GridAdapter<HotEmojiItem> { item, parent -> image(parent.context, item.url) }
            // This takes the hot list stored at build time; later calls to requestHotEmoji do not
            // refresh this page.
            adapter.items = hotEmojis
            grid(context, 4, adapter) { callback.clickEmojiItem(it) }
        }

    /**
     * Trending GIFs, or the GIFs found for the words typed into the page's search box. Tapping
     * the box opens the search (the delegate is told), the back cell closes it.
     */
    fun buildGifPageEntity(context: Context, eventHandler: GifEventHandler, delegate: GifViewDelegate): PageEntity =
        page(R.drawable.emotion_tab_gif) {
            // A GIF without a tinyGif passes a null url to the image loader.
            val adapter = GridAdapter<GifSet> { gif, parent -> image(parent.context, gif.tinyGif?.url) }
            // An empty keyword loads the trending GIFs. When the emotion service is missing
            // nothing loads, and a null result shows an empty grid.
            val load = { keyword: String ->
                ServiceManagerProxy.getService(IEmotionService::class.java)?.searchGif(keyword,
                    Callback { list -> YYTaskExecutor.postToMainThread { adapter.items = list ?: emptyList() } })
            }
            // The back cell's visibility is the only record of whether the search is open.
            val back = TextView(context).apply { setText(R.string.emotion_gif_back); visibility = View.GONE }
            val clear = TextView(context).apply { setText(R.string.emotion_gif_clear) }
            val search = EditText(context).apply {
                setHint(R.string.emotion_gif_search_hint)
                setSingleLine()
                imeOptions = EditorInfo.IME_ACTION_SEARCH
                setOnFocusChangeListener { _, hasFocus ->
                    if (hasFocus && back.visibility != View.VISIBLE) {
                        back.visibility = View.VISIBLE
                        eventHandler.report(GifEventHandler.EVENT_LOOKUP)
                        delegate.onGifSearchOpened(true)
                    }
                }
                // The action is consumed. Text that is only spaces trims to "", which loads the
                // trending GIFs.
                setOnEditorActionListener { v, _, _ -> load(v.text.toString().trim()); true }
            }
            clear.setOnClickListener {
                // Clearing only empties the box; the grid keeps its last results.
                search.setText("")
                eventHandler.report(GifEventHandler.EVENT_CLEAR)
            }
            // Closes an open search and shows the trending GIFs again; false when none was open.
            val closeSearch = {
                val opened = back.visibility == View.VISIBLE
                if (opened) {
                    // The box is emptied and unfocused and the keyboard hidden before the search
                    // is marked closed and trending GIFs reload.
                    search.setText("")
                    search.clearFocus()
                    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
                        ?.hideSoftInputFromWindow(search.windowToken, 0)
                    back.visibility = View.GONE
                    delegate.onGifSearchOpened(false)
                    load("")
                }
                opened
            }
            back.setOnClickListener {
                // EVENT_BACK is reported only when a search was actually open.
                if (closeSearch()) {
                    eventHandler.report(GifEventHandler.EVENT_BACK)
                }
            }
            val padding = ResolutionUtils.dip2Px(8f)
            back.setPadding(padding, padding, padding, padding)
            clear.setPadding(padding, padding, padding, padding)
            val bar = LinearLayout(context).apply {
                gravity = Gravity.CENTER_VERTICAL
                addView(back)
                // Weight 1 with zero width lets the search box fill the room between the back and
                // clear cells.
                addView(search, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
                addView(clear)
            }
            // Trending GIFs start loading as soon as the page's view is built.
            load("")
            // Hiding the panel closes an open search, so its keyboard state does not linger.
            object : LinearLayout(context) {
                override fun onVisibilityAggregated(isVisible: Boolean) {
                    super.onVisibilityAggregated(isVisible)
                    // Only the hidden case acts, and closeSearch does nothing when no search is
                    // open.
                    if (!isVisible) {
                        closeSearch()
                    }
                }
            }.apply {
                orientation = LinearLayout.VERTICAL
                addView(bar)
                // The grid gets all the height left under the search bar.
                addView(grid(context, 3, adapter) { delegate.onGifSelected(it) },
                    LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            }
        }

    /** Fetches the hot emoji for the hot page and hands them on, on the main thread. */
    fun requestHotEmoji(callback: Callback<List<HotEmojiItem>>) {
        val service = ServiceManagerProxy.getService(IEmotionService::class.java)
        // Without the service the callback gets an empty list at once, on the caller's thread, and
        // the stored hot list is not changed.
        if (service == null) {
            callback.onResponse(emptyList())
            return
        }
        service.requestHotEmoji { list ->
            YYTaskExecutor.postToMainThread {
                // The list is stored before the callback runs, so a hot page built from the
                // callback already shows it.
                hotEmojis = list ?: emptyList()
                callback.onResponse(hotEmojis)
            }
        }
    }

    /** The size a custom emoji is created with: the longer side of its picture, in pixels. */
    fun getEmojiSize(width: Int, height: Int): Int = maxOf(width, height)

    private fun page(tabIcon: Int, create: () -> View): PageEntity =
        PageEntity.Builder().tabIconDrawable(tabIcon).viewInstantiateListener { _, _ -> create() }.build()

    /**
     * Each image cell is a 72 dp square, cropped to fill it.
     */
    private fun image(context: Context, url: String?): View = RecycleImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
        val size = ResolutionUtils.dip2Px(72f)
        layoutParams = AbsListView.LayoutParams(size, size)
        ImageLoader.loadImage(this, url)
    }

    private fun <T> grid(context: Context, columns: Int, adapter: GridAdapter<T>, onClick: (T) -> Unit): GridView =
        GridView(context).apply {
            numColumns = columns
            this.adapter = adapter
            // The tapped position indexes the adapter's current items, so clicks follow the last
            // list that was set.
            setOnItemClickListener { _, _, position, _ -> onClick(adapter.items[position]) }
        }

    /** A grid's items, each shown by the view that bind makes for it. */
    private class GridAdapter<T>(private val bind: (T, ViewGroup) -> View) : BaseAdapter() {
        var items: List<T> = emptyList()
            set(value) {
                // Lists are swapped whole through this setter, so each change refreshes the grid.
                field = value
                notifyDataSetChanged()
            }

        override fun getCount() = items.size

        override fun getItem(position: Int): Any? = items[position]

        override fun getItemId(position: Int) = position.toLong()

        /**
         * convertView is ignored, so bind makes a new view for every cell that is shown.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View = bind(items[position], parent)
    }
}
