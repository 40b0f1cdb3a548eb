// Stand-in for kotlinx.android.synthetic (Kotlin Android Extensions, gone from Kotlin 2): the views
// of layout im_channel_group_recommend_component, looked up by id under a View.
package kotlinx.android.synthetic.main.im_channel_group_recommend_component.view

import android.view.View
import com.yy.base.imageloader.view.RecycleImageView
import com.yy.base.memoryrecycle.views.YYConstraintLayout
import com.yy.base.memoryrecycle.views.YYTextView
import com.yy.im.R

val View.mDiscoverGroupLayout: YYConstraintLayout get() = findViewById<YYConstraintLayout>(R.id.mDiscoverGroupLayout)!!
val View.mChannelLayout: YYConstraintLayout get() = findViewById<YYConstraintLayout>(R.id.mChannelLayout)!!
val View.mIvIcon: RecycleImageView get() = findViewById<RecycleImageView>(R.id.mIvIcon)!!
val View.mTvName: YYTextView get() = findViewById<YYTextView>(R.id.mTvName)!!
val View.mTvSubtitle: YYTextView get() = findViewById<YYTextView>(R.id.mTvSubtitle)!!
val View.mTvTag: YYTextView get() = findViewById<YYTextView>(R.id.mTvTag)!!
