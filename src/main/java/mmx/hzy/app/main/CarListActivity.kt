/*
 * Shows a cart screen: one CarListFragment sits in a ViewPager under a search box, a header "管理"
 * toggle, and a bottom bar holding select-all, total, checkout and delete. Every search path ends
 * in insertHistory. That method may store the keyword in LitePal, then passes it to each fragment
 * in mList and asks each to reload. The select-all, checkout and delete buttons act through
 * mFragment, which initViewpager assigns during initView. Intent extras are copied into fields
 * before super.onCreate, so they hold the launch values before base-class setup runs.
 */
package mmx.hzy.app.main

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.db.HistoryLitePal
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.setDrawable
import hzy.app.networklibrary.util.setRect
import hzy.app.networklibrary.util.showToast

import java.util.ArrayList

import kotlinx.android.synthetic.main.main_activity_car_list.*

import mmx.hzy.app.R
import mmx.hzy.app.base.AppBaseActivity
import mmx.hzy.app.good.OrderSureActivity
import mmx.hzy.app.mine.CarListFragment
import mmx.hzy.app.common.AppTipDialogFragment
import mmx.hzy.app.util.isNoLoginToLogin

import org.litepal.LitePal
import org.litepal.crud.callback.FindMultiCallback

class CarListActivity:AppBaseActivity() {

    companion object {
        /**
         * Returns without launching when isNoLoginToLogin() is false. Otherwise it puts the five
         * arguments into the Intent under the same keys onCreate reads back.
         */
        fun newInstance(mContext: BaseActivity,
                        objectId: Int=0,
                        showType: Int = SHOW_TYPE_CAR_LIST,
                        entryType: Int  = 0,
                        searchHint: String = "搜索",
                        title: String = "购物车") {
            if (!mContext.isNoLoginToLogin()) {
                return
            }

            mContext.startActivity(Intent(mContext, CarListActivity::class.java)
                .putExtra("showType",showType)
                .putExtra("searchHint",searchHint)
                .putExtra("objectId",objectId)
                .putExtra("title",title)
                    .putExtra("entryType",entryType))
        }

        const val SHOW_TYPE_CAR_LIST = 1

        /**
         * Cap on stored history rows per type, enforced by the trim step in insertHistory.
         */
        const val MAX_NUM = 10
        /**
         * History category tag shared by every instance because it lives in the companion. While
         * it stays -1, insertHistory saves nothing and only forwards the keyword.
         */
        var TYPE_HISTORY = -1
    }

    private var entryType =  0
    private var objectId: Int = 0
    private var showType = 0
    private var searchHint = ""
    private var title = ""

    private lateinit var mAdapter: FragmentAdapter
    private val mListHistory = ArrayList<HistoryLitePal>()
    private val mList = ArrayList<CarListFragment>()
    /**
     * The single page of the pager. It is lateinit and set in initViewpager, which initView calls
     * after wiring the listeners that use it, so those listeners must not run before initView
     * finishes.
     */
    lateinit var mFragment: CarListFragment
    override fun getLayoutId(): Int {
        return R.layout.main_activity_car_list
    }

    override fun getEmptyLayout(): View? {
        return root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The extras are read before super.onCreate so later setup sees the launch title, hint, id
        // and types rather than the defaults.
        title = intent.getStringExtra("title")
        searchHint = intent.getStringExtra("searchHint")
        objectId = intent.getIntExtra("objectId",objectId)
        showType = intent.getIntExtra("showType",showType)
        entryType = intent.getIntExtra("entryType",entryType)
        super.onCreate(savedInstanceState)

    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {

        AppUtil.setFullScreenAndMarginImmersion(immersionBar(), mContext, view_temp_common, true,
                mContext.isDefaultSelector())


        search_edit.hint = searchHint
        // Blocks emoji input through the AppUtil filter and caps the text at 1000 characters.
        search_edit.filters = arrayOf(AppUtil.getInputFilterEmoji(), InputFilter.LengthFilter(1000))
        search_imgbtn.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                // Taps that AppUtil.isFastClick reports as too quick after the previous one are
                // dropped; the same guard appears on every button below.
                if (AppUtil.isFastClick()) {
                    return
                }
                AppUtil.hideInput(mContext)
                val keyword = search_edit.text.toString()

                insertHistory(keyword)



            }

        })
        search_text.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                AppUtil.hideInput(mContext)
                val keyword = search_edit.text.toString()


                insertHistory(keyword)
            }

        })
        /*清除edit*/
        search_edit.setOnTouchListener(object: View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                // Returns false so the EditText still handles the touch itself, placing the cursor
                // and opening the keyboard.
                setRect(search_edit, event)
                return false
            }

        })
        search_edit.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                setDrawable(mContext, search_edit, R.drawable.ic_delete_gray)
                // Clearing the field calls insertHistory with an empty keyword. Storage is skipped
                // because of the isNotEmpty check, but the fragments still get the empty keyword
                // and reload.
                if (search_edit.text?.length ?: 0 == 0) {
                    insertHistory("")

                }

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        search_edit.setOnEditorActionListener(object: TextView.OnEditorActionListener{
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the keyboard's search action triggers a search. Returning false lets the
                // editor continue its default handling of the action.
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    AppUtil.hideInput(mContext)
                    val keyword = search_edit.text.toString()

                    insertHistory(keyword)
                }
                return false
            }

        })

        layout_header.setTitle(title)
        layout_header.fabiaoText.text = "管理"
        layout_header.fabiaoText.visibility = View.VISIBLE
        layout_header.fabiaoText.setTextColor(resources.getColor(R.color.main_gray_34))
        layout_header.fabiaoText.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
               // The header toggle switches between checkout mode, which shows the total and
               // confirm, and delete mode, which shows delete. INVISIBLE keeps the hidden views'
               // space so the bar layout does not shift.
               layout_header.fabiaoText.isSelected = !layout_header.fabiaoText.isSelected
               if (layout_header.fabiaoText.isSelected) {
                   layout_header.fabiaoText.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.spgl_sc, 0)
                   heji_text_car.visibility = View.INVISIBLE
                   confirm_text_car.visibility = View.INVISIBLE
                   delete_text_car.visibility = View.VISIBLE
               } else {
                   layout_header.fabiaoText.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0)
                   heji_text_car.visibility = View.VISIBLE
                   confirm_text_car.visibility = View.VISIBLE
                   delete_text_car.visibility = View.INVISIBLE
               }
            }

        })
        // The header starts unselected with no end drawable, matching the checkout-mode branch of
        // the toggle.
        layout_header.fabiaoText.visibility = View.VISIBLE
        layout_header.fabiaoText.isSelected = false
        layout_header.fabiaoText.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0)

        bot_layout_car.visibility =  View.VISIBLE
        quanxuan_text_car.text = "全选"
        quanxuan_text_car.isSelected = false
        select_tip_img_quanxuan_car.isSelected = false

        setHejiText(0.0)
        quanxuan_layout_car.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                // The select-all state is kept in quanxuan_text_car.isSelected. Each tap flips it,
                // swaps the label between "全选" and "清空", and tells the fragment to select or clear
                // all entries.
                if (quanxuan_text_car.isSelected) {
                    select_tip_img_quanxuan_car.isSelected = false
                    quanxuan_text_car.isSelected = false
                    quanxuan_text_car.text = "全选"
                    mFragment.quanxuanOrClearAction(false)
                } else {
                    quanxuan_text_car.isSelected = true
                    select_tip_img_quanxuan_car.isSelected = true
                    quanxuan_text_car.text = "清空"
                    mFragment.quanxuanOrClearAction(true)

                }
            }

        })
        confirm_text_car.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                // Only the first selected entry is handed to OrderSureActivity, together with its
                // id and the constant 1, even when several are selected.
                if (mFragment.getSelectData().isNotEmpty()) {
                    val info = mFragment.getSelectData()[0]
                    OrderSureActivity.newInstance(mContext, info, info.id, 1)
                } else {
                    mContext.showToast("请选择商品")
                }


            }

        })
        delete_text_car.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                if (mFragment.getSelectData().isNotEmpty()) {
                    // Nothing is removed until the dialog reports a confirm click, which then
                    // calls mFragment.deleteData().
                    val dialog = AppTipDialogFragment.newInstance("确定删除购物车吗?")
                    dialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                        override fun onConfirmClick() {
                            mFragment.deleteData()
                        }
                    }
                    dialog.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
                } else {
                    mContext.showToast("请选择商品")
                }

            }

        })
        initViewpager()

        initData()


    }



    /**
     * Mirrors the visual part of the select-all click branches without calling the fragment. Other
     * code can use it to sync the bar without triggering quanxuanOrClearAction again.
     */
    fun setQuanxuanText(isQuanxuan: Boolean) {
        select_tip_img_quanxuan_car.isSelected = isQuanxuan
        quanxuan_text_car.isSelected = isQuanxuan
        quanxuan_text_car.text = if (isQuanxuan) "清空" else "全选"
    }

    /**
     * Builds the label from the "合计: " prefix, then AppUtil's currency marker, then
     * AppUtil.formatPrice of the value. initView calls it with 0.0 so the bar starts at zero.
     */
    fun setHejiText(price: Double) {
        heji_text_car.text = "合计: ${AppUtil.getRMBTip()}${AppUtil.formatPrice(price)}"
    }

    /*添加历史纪录*/
    private fun insertHistory(keyword: String) {
        if (TYPE_HISTORY != -1) {

            if (keyword.isNotEmpty()) {

                val historyLitePal = HistoryLitePal()
                historyLitePal.keyword = keyword
                historyLitePal.type = TYPE_HISTORY
                historyLitePal.time = System.currentTimeMillis().toString()
                // Loads every stored keyword of this type, newest first by the time string, off
                // the calling thread. The trim and save then happen in the callback.
                val find = LitePal.where("type=?", TYPE_HISTORY.toString())
                    .order("time desc")
                    .findAsync(HistoryLitePal::class.java)
                find.listen(object : FindMultiCallback<HistoryLitePal> {
                    override fun onFinish(t: MutableList<HistoryLitePal>?) {
                        LogUtil.show("thread:${Thread.currentThread().name}", "请求history")
                        if (t != null) {
                            // Example: with MAX_NUM = 10 and ten rows stored, t[9] is the oldest.
                            // Every row with that time string is deleted, then the new row is
                            // saved, so the count stays at ten. With nine or fewer rows, nothing
                            // is deleted.
                            if (t.size == MAX_NUM) {
                                LitePal.deleteAll(HistoryLitePal::class.java, "time=?", t[MAX_NUM-1].time)
                            }
                        }
                        // The row is saved only after the trim check so the cap is applied first;
                        // getHistoryData then refreshes the history.
                        historyLitePal.saveOrUpdate()
                        getHistoryData()

                    }

                })

            }
        }

        // Runs whether or not history is stored, and without waiting for the async save. Each
        // fragment receives the keyword and reloads with true.
        mList.forEach {
            it.setKeyWord(keyword)
            it.requestSearchData(true)
        }

    }

    private fun getHistoryData() {


    }

    private fun initViewpager() {

        // Clearing first makes repeated calls leave exactly one fragment. It is built from
        // entryType and also stored as mFragment for the bottom-bar actions.
        mList.clear()
        mFragment = CarListFragment.newInstance(entryType)
        mList.add(mFragment)

        // Setting the limit to the page count keeps every page alive when it is off screen; with
        // one page the limit is 1.
        viewpager.offscreenPageLimit = mList.size

        // The adapter serves the pages from mList to the pager through the activity's
        // supportFragmentManager.
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        viewpager.adapter = mAdapter
        getHistoryData()
    }

    private fun initData() {




    }
}
