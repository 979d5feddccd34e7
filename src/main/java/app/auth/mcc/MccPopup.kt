/*
 * Shows a bottom popup for choosing a merchant category code through three levels of lists. Each
 * level is fetched from the server using the id of the item picked one level up. Picking an item
 * sets mode to the next level, refreshes the tab headers and indicator through updateViews, and
 * calls loadMccList. The response fills the adapter of the level that was current when the request
 * was sent. The chosen names and the level-2 code live in fields shared by the click handlers, and
 * the confirm button passes them to the callback. setResultCallback is the entry point: it shows
 * the popup at once if the first level has loaded, and otherwise fetches that level first.
 */
package app.auth.mcc

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galbevo.auth.R
import com.galbevo.auth.entity.MccBeanResult
import com.galbevo.melrevan.entity.MerchantMccBean
import com.galbevo.commonbusiness.entity.ResponseInfo
import androidx.core.content.ContextCompat
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import app.auth.api.ApiServiceHolder
import app.auth.ui.adapter.MccAdapter
import app.image.upload.RequestKt.request
import app.net.BaseObserver
import app.net.RequestBodyBuilder
import app.util.DimenUtils
import app.util.LogUtils
import app.util.ToastUtils

class MccPopup(mContext: Context) : razerdp.basepopup.BasePopupWindow(mContext) {

    /**
     * 0：mcc一级分类界面
     * 1：mcc二级分类界面
     * 2：mcc三级分类界面
     */
    private var mode = 0
    /**
     * Set true only after a successful first-level response; setResultCallback uses it to decide
     * whether to fetch before showing.
     */
    private var loaded = false

    // 结果回调
    private var resultCallback: ((MccBeanResult) -> Unit)? = null
    /**
     * Each level has its own adapter, created on first access, which happens in setupViews during
     * construction.
     */
    private val adapterOneLazy by lazy {
        MccAdapter()
    }
    private val adapterTwoLazy by lazy {
        MccAdapter()
    }
    private val adapterThreeLazy by lazy {
        MccAdapter()
    }

    // One层级适配器
    private val adapterOne: MccAdapter get() = adapterOneLazy

    // Two层级适配器
    private val adapterTwo: MccAdapter get() = adapterTwoLazy

    // Three层级适配器
    private val adapterThree: MccAdapter get() = adapterThreeLazy

    // MCC名称
    private var mccName1 = ""
    private var mccName2 = ""
    private var mccName3 = ""
    /**
     * Taken from the mcc field of the chosen level-2 item; level 3 supplies only a name.
     */
    private var mccCode2 = ""
    private var channelType = ""
    /**
     * Starts at 100 and nothing here changes it, so loadMccList sends merchantType 100; a value
     * above 100 would send 200, and 0 would omit the key.
     */
    private var merchantType = 100

    /**
     * Must stay above the view fields: property initializers and init blocks run in source order,
     * so the content view has to exist before those findViewById calls execute.
     */
    init {
        setContentView(onCreateContentView())
    }

    private val mccOneView: TextView = findViewById<View>(R.id.mccOne) as TextView
    private val mccTwoView: TextView = findViewById<View>(R.id.mccTwo) as TextView
    private val mccThreeView: TextView = findViewById<View>(R.id.mccThree) as TextView
    private val cancelView: TextView = findViewById<View>(R.id.tvCancelMcc) as TextView
    private val okView: TextView = findViewById<View>(R.id.tvMccOk) as TextView
    private val indicatorView: TextView = findViewById<View>(R.id.indicatorView) as TextView
    private val listOne: RecyclerView = findViewById<View>(R.id.rvOne) as RecyclerView
    private val listTwo: RecyclerView = findViewById<View>(R.id.rvTwo) as RecyclerView
    private val listThree: RecyclerView = findViewById<View>(R.id.rvThree) as RecyclerView


    /**
     * Runs after the view fields are assigned, which setupViews depends on.
     */
    init {
        setPopupGravity(Gravity.BOTTOM)
        setOutSideDismiss(true)
        setupViews()
    }

    /**
     * Every call made while not loaded sends a new first-level request; if that request fails, the
     * popup is not shown and loaded stays false.
     */
    fun setResultCallback(callback: ((MccBeanResult) -> Unit)?) {
        resultCallback = callback
        if (loaded) {
            showPopupWindow()
        } else {
            loadMccList(showAfterLoad = true)
        }
    }

    /**
     * 加载 MCC 列表
     *
     * @param parent 父级 id，默认为空
     * @param showAfterLoad 是否在加载完成后显示弹窗
     */
    fun loadMccList(parent: String = "", showAfterLoad: Boolean = false) {
        val params = HashMap<String, Any>()

        // At level 0 the parent is left out so the server returns the top level; after a level-1
        // item click, mode is already 1 and parent is that item's id.
        if (mode != 0) {
            params["parent"] = parent
        }
        if (merchantType != 0) {
            params["merchantType"] = if (merchantType > 100) {
                200
            } else {
                100
            }
        }

        // An empty channel type sends no channelType key.
        if (channelType.isNotEmpty()) {
            params["channelType"] = channelType
        }

        LogUtils.d("===type", "-------$mode----------$parent")

        val observable = ApiServiceHolder.apiService
            .queryMcc(RequestBodyBuilder.buildRequestBody(params))
        val requestMode = mode

        request(observable, object : BaseObserver<ResponseInfo<ArrayList<MerchantMccBean>>>() {
            override fun onNext(t: ResponseInfo<ArrayList<MerchantMccBean>>) {
                // A non-success response is ignored: no list changes and nothing is shown.
                if (t.isSuccessResult()) {
                    // The response is routed by mode as it was when the request was sent, so a tab
                    // switched before it arrives does not take another level's list. Callers must
                    // set mode before calling.
                    when (requestMode) {
                        0 -> {
                            populateAdapterOne(t.data)
                            setLoaded(true)
                            if (showAfterLoad) {
                                showPopupWindow()
                            }
                        }
                        1 -> populateAdapterTwo(t.data)
                        2 -> populateAdapterThree(t.data)
                    }
                }
            }
        })
    }

    /**
     * 设置视图和监听器
     */
    private fun setupViews() {
        listOne.layoutManager = LinearLayoutManager(context)
        listTwo.layoutManager = LinearLayoutManager(context)
        listThree.layoutManager = LinearLayoutManager(context)

        listOne.adapter = adapterOne
        listTwo.adapter = adapterTwo
        listThree.adapter = adapterThree

        // Each list gets its own divider decoration, built with the same thickness and color.
        val divider1 = HorizontalDividerItemDecoration.Builder(context).apply {
            size(context.resources.getDimensionPixelSize(R.dimen.dp_0_5))
            color(ContextCompat.getColor(context, R.color.common_line))
        }
        listOne.addItemDecoration(divider1.build())

        val divider2 = HorizontalDividerItemDecoration.Builder(context).apply {
            size(context.resources.getDimensionPixelSize(R.dimen.dp_0_5))
            color(ContextCompat.getColor(context, R.color.common_line))
        }
        listTwo.addItemDecoration(divider2.build())

        val divider3 = HorizontalDividerItemDecoration.Builder(context).apply {
            size(context.resources.getDimensionPixelSize(R.dimen.dp_0_5))
            color(ContextCompat.getColor(context, R.color.common_line))
        }
        listThree.addItemDecoration(divider3.build())

        // Tab clicks only switch the visible list; they neither reload data nor clear choices.
        mccOneView.setOnClickListener {
            mode = 0
            updateViews()
        }

        mccTwoView.setOnClickListener {
            mode = 1
            updateViews()
        }

        mccThreeView.setOnClickListener {
            mode = 2
            updateViews()
        }

        cancelView.setOnClickListener {
            dismiss()
        }

        okView.setOnClickListener {
            // Confirm needs a level-2 name and code and a level-3 name; the level-1 name is not
            // checked. Because a level-1 pick clears mccName2 and a level-2 pick clears mccName3,
            // confirm stays blocked until the path is completed again.
            if (mccName2.isNotEmpty() && mccName3.isNotEmpty() && mccCode2.isNotEmpty()) {
                // Arguments go in this order: level-3 name, level-2 code, false, level-2 name.
                resultCallback?.invoke(
                    MccBeanResult(
                        mccName3,
                        mccCode2,
                        false,
                        mccName2
                    )
                )
                dismiss()
            } else {
                ToastUtils.showLong("请完成选择")
            }
        }

        // Mode is set to 1 before loadMccList so the response fills the level-2 list and
        // updateViews shows that list.
        adapterOne.setOnItemClickListener { adapter, view, position ->
            mode = 1
            val bean = adapter.data[position] as MerchantMccBean
            mccOneView.text = bean.name
            mccName1 = bean.name

            mccName2 = ""

            updateViews()

            loadMccList(bean.id.toString())

            // Both the old and the new row are refreshed so the previous highlight clears and the
            // new one appears.
            val oldPosition = adapterOne.selectedPosition
            adapterOne.selectedPosition = position
            adapterOne.notifyItemChanged(oldPosition)
            adapterOne.notifyItemChanged(position)
        }

        adapterTwo.setOnItemClickListener { adapter, view, position ->
            mode = 2
            val bean = adapter.data[position] as MerchantMccBean
            mccTwoView.text = bean.name
            mccName2 = bean.name
            mccCode2 = bean.mcc.toString()

            mccName3 = ""

            updateViews()

            // Loads level 3 using this item's id as parent.
            loadMccList(bean.id.toString())

            val oldPosition = adapterTwo.selectedPosition
            adapterTwo.selectedPosition = position
            adapterTwo.notifyItemChanged(oldPosition)
            adapterTwo.notifyItemChanged(position)
        }

        // Level 3 is the last level: it records the name, loads nothing, and leaves mode at 2.
        adapterThree.setOnItemClickListener { adapter, view, position ->
            val bean = adapter.data[position] as MerchantMccBean
            mccThreeView.text = bean.name
            mccName3 = bean.name

            val oldPosition = adapterThree.selectedPosition
            adapterThree.selectedPosition = position
            adapterThree.notifyItemChanged(oldPosition)
            adapterThree.notifyItemChanged(position)
        }
    }

    /**
     * 动画效果，用于切换指示线的位置
     */
    private fun animateTranslationX(translationX: Float) {
        // Runs over 400 ms; there is no explicit start call because a ViewPropertyAnimator starts
        // on its own.
        indicatorView.animate()?.translationX(translationX)
            ?.setDuration(400)
    }

    fun setLoaded(loaded: Boolean) {
        this.loaded = loaded
    }

    fun setChannelType(channelType: String) {
        this.channelType = channelType
    }

    /**
     * 填充 One 层级适配器的数据
     */
    fun populateAdapterOne(list: List<MerchantMccBean>) {
        adapterOne.setList(list)
    }

    /**
     * 填充 Three 层级适配器的数据
     */
    fun populateAdapterThree(list: List<MerchantMccBean>) {
        // Clearing the selection keeps no row highlighted from the previous parent's list.
        adapterThree.selectedPosition = -1
        adapterThree.setList(list)
    }

    /**
     * 填充 Two 层级适配器的数据
     */
    fun populateAdapterTwo(list: List<MerchantMccBean>) {
        // Same reset as level 3, so a new level-1 pick shows its level-2 list unselected.
        adapterTwo.selectedPosition = -1
        adapterTwo.setList(list)
    }


    /**
     * 更新视图，根据当前模式显示/隐藏不同的列表和指示线
     */
    private fun updateViews() {
        // Each mode shows one list and moves the indicator. The tab for that level is made
        // visible, but no tab is hidden here. The offsets work out to 0, 250 and 520 pixels for
        // modes 0, 1 and 2.
        when (mode) {
            0 -> {
                mccOneView.visibility = View.VISIBLE
                listOne.visibility = View.VISIBLE
                listTwo.visibility = View.GONE
                listThree.visibility = View.GONE
                animateTranslationX(0f)
            }
            1 -> {
                mccTwoView.visibility = View.VISIBLE
                listOne.visibility = View.GONE
                listTwo.visibility = View.VISIBLE
                listThree.visibility = View.GONE
                animateTranslationX(245f + 5f)
            }
            2 -> {
                mccThreeView.visibility = View.VISIBLE
                listOne.visibility = View.GONE
                listTwo.visibility = View.GONE
                listThree.visibility = View.VISIBLE
                animateTranslationX((240f + 20f) * 2f)
            }
        }

        // An empty name shows the placeholder in the theme color, and a chosen name shows in the
        // normal text color. For example, after a level-1 pick, tab two reverts to the placeholder
        // because mccName2 was cleared.
        if (mccName1.isEmpty()) {
            mccOneView.text = "请选择"
            mccOneView.setTextColor(DimenUtils.getColor(R.color.common_theme_color))
        } else {
            mccOneView.text = mccName1
            mccOneView.setTextColor(DimenUtils.getColor(R.color.custom_txt_color))
        }

        if (mccName2.isEmpty()) {
            mccTwoView.text = "请选择"
            mccTwoView.setTextColor(DimenUtils.getColor(R.color.common_theme_color))
        } else {
            mccTwoView.text = mccName2
            mccTwoView.setTextColor(DimenUtils.getColor(R.color.custom_txt_color))
        }

        if (mccName3.isEmpty()) {
            mccThreeView.text = "请选择"
            mccThreeView.setTextColor(DimenUtils.getColor(R.color.common_theme_color))
        } else {
            mccThreeView.text = mccName3
            mccThreeView.setTextColor(DimenUtils.getColor(R.color.custom_txt_color))
        }
    }

    /**
     * Called from the first init block before any view field is assigned, so it must not touch
     * those fields.
     */
    fun onCreateContentView(): View {
        return createPopupById(R.layout.auth_three_mcc_popup)
    }
}
