// Stand-in for kotlinx.android.synthetic (Kotlin Android Extensions, gone from Kotlin 2): the views
// of layout layout_im_bottom_game_list_panel, looked up by id under a View.
package kotlinx.android.synthetic.main.layout_im_bottom_game_list_panel.view

import android.view.View
import android.widget.ProgressBar
import com.yy.base.memoryrecycle.views.YYRecyclerView
import com.yy.im.R

val View.mRcv: YYRecyclerView get() = findViewById<YYRecyclerView>(R.id.mRcv)!!
val View.mEmojiLoadingView: ProgressBar get() = findViewById<ProgressBar>(R.id.mEmojiLoadingView)!!
