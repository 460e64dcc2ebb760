/*
 * Runs a tip calculator screen built from three horizontal snapping pickers for the bill, the tip
 * percentage and the number of persons. setupRecycler gives each picker a layout manager, a
 * LinearSnapHelper and a scroll listener that holds updateTotals as its callback, and it returns
 * the manager and snap helper, which are kept in fields. updateTotals reads the label of the
 * centered item in each picker, strips its symbol, and writes the tip, total and per-person
 * amounts into three text views. Tapping the centered item opens an edit field whose parsed value
 * replaces that item's label in the picker's list. The tip pair is assigned inside a posted block,
 * so updateTotals relies on that block having run before it reads the tip fields.
 */
package com.velvotia.calculatorlib.activities

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSnapHelper
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SnapHelper
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.velvotia.calculatorlib.R
import com.belmerix.utilities.ads.AdHelperMoPub
import com.belmerix.utilities.ads.MyMoPubView
import com.belmerix.utilities.analytics.AnalyticsTracker
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Holds no amounts itself: every total is recomputed from whatever labels the three pickers
 * currently center.
 */
class CalculatorTipActivity : AppCompatActivity() {
    private var analyticsTracker: AnalyticsTracker? = null
    /**
     * Snap helpers and layout managers are stored in matching pairs; updateTotals passes each
     * manager to its own helper's findSnapView to get the centered item view.
     */
    private lateinit var billSnapHelper: SnapHelper
    private lateinit var tipSnapHelper: SnapHelper
    private lateinit var personsSnapHelper: SnapHelper
    private lateinit var billLayoutManager: RecyclerView.LayoutManager
    private lateinit var tipLayoutManager: RecyclerView.LayoutManager
    private lateinit var personsLayoutManager: RecyclerView.LayoutManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        // A failure getting the tracker is swallowed, so analyticsTracker stays null, and null is
        // what CalculatorButtons and the ad helper then receive.
        try {
            analyticsTracker = AnalyticsTracker.getInstance(this)
        } catch (e : Exception) {
        }

        // Must come before the setup calls below, which look up the pickers by id in this layout.
        setContentView(R.layout.activity_calculator_tip)

        val root = findViewById<View>(android.R.id.content)
        CalculatorButtons.setupButtons(this, root, analyticsTracker)
        // The bill and persons pickers assign their fields right away; the tip picker assigns its
        // fields only once its posted block runs.
        setupBillRecycler()
        setupTipRecycler()
        setupPersonsRecycler()
        // The ad helper gets the activity lifecycle and a screen name, and loads only after all
        // pickers are wired.
        AdHelperMoPub(findViewById<MyMoPubView>(R.id.ad_view), analyticsTracker, "calculator_tip", lifecycle).loadAd()
    }

    private fun setupBillRecycler() {
        val values = arrayListOf<String>().apply {
            // Builds 185 labels with coarser steps as the amount grows: 20 from $5 to $100 by 5,
            // 10 up to $200 by 10, 15 up to $500 by 20, 90 up to $5000 by 50, and 50 up to $10000
            // by 100. The doubled dollar sign yields a literal "$", so the first label is "$5",
            // and initial index 4 is "$25".
            addAll((5..100 step 5).map { "$${it}" }.toList())
            addAll((110..200 step 10).map { "$${it}" }.toList())
            addAll((220..500 step 20).map { "$${it}" }.toList())
            addAll((550..5000 step 50).map { "$${it}" }.toList())
            addAll((5100..10000 step 100).map { "$${it}" }.toList())
        }
        val billRecyclerView = findViewById<RecyclerView>(R.id.billRecyclerView)
        val staticCenterImageView = findViewById<ImageView>(R.id.staticCenterBillImage)
        val staticCenterManualEntryEditText = findViewById<EditText>(
            R.id.billManualEntryEditText)
        val billRecyclerInfo = setupRecycler(billRecyclerView, staticCenterImageView, staticCenterManualEntryEditText, values, 4)
        billLayoutManager = billRecyclerInfo.first
        billSnapHelper = billRecyclerInfo.second
    }

    private fun setupTipRecycler() {
        val values = arrayListOf<String>().apply {
            // Yields 26 labels: 5% and 10%, every whole percent from 11% to 30%, then 35% to 50%
            // by 5. Initial index 8 selects "17%".
            addAll((5..10 step 5).map { "${it}%" }.toList())
            addAll((11..30 step 1).map { "${it}%" }.toList())
            addAll((35..50 step 5).map { "${it}%" }.toList())
        }
        // Setup runs from a message posted to the tip picker, so tipLayoutManager and
        // tipSnapHelper stay unassigned until that message is handled.
        findViewById<RecyclerView>(R.id.tipRecyclerView).post {
            val billRecyclerView = findViewById<RecyclerView>(R.id.tipRecyclerView)
            val staticCenterImageView = findViewById<ImageView>(R.id.staticCenterTipImage)
            val staticCenterManualEntryEditText = findViewById<EditText>(
                R.id.tipManualEntryEditText)
            val tipRecyclerInfo = setupRecycler(billRecyclerView, staticCenterImageView, staticCenterManualEntryEditText, values, 8)
            tipLayoutManager = tipRecyclerInfo.first
            tipSnapHelper = tipRecyclerInfo.second
        }
    }

    private fun setupPersonsRecycler() {
        val values = arrayListOf<String>().apply {
            // Labels "1" to "20" carry no symbol, and initial index 0 starts on one person.
            addAll((1..20 step 1).map { "$it" }.toList())
        }
        val billRecyclerView = findViewById<RecyclerView>(R.id.personsRecyclerView)
        val staticCenterImageView = findViewById<ImageView>(R.id.staticCenterPersonsImage)
        val staticCenterManualEntryEditText = findViewById<EditText>(
            R.id.personsManualEntryEditText)
        val personsRecyclerInfo = setupRecycler(billRecyclerView, staticCenterImageView, staticCenterManualEntryEditText, values, 0)
        personsLayoutManager = personsRecyclerInfo.first
        personsSnapHelper = personsRecyclerInfo.second
    }

    /**
     * Wires one picker and returns its layout manager and snap helper for updateTotals.
     * initialValues is the same mutable list given to the adapter and to showManualEntry, which
     * edits it in place.
     */
    private fun setupRecycler(billRecyclerView: RecyclerView,
                              staticCenterImageView: ImageView,
                              staticCenterManualEntryEditText: EditText,
                              initialValues: ArrayList<String>,
                              initialIndex: Int): Pair<RecyclerView.LayoutManager, SnapHelper> {
        // The lambda reads the recycler's width each time it is called rather than capturing it
        // now, while the view may not have been measured yet.
        billRecyclerView.layoutManager =
            TipCalculatorLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false,
                { billRecyclerView.width })
        billRecyclerView.setHasFixedSize(true)
        val snapHelper = LinearSnapHelper()
        // Attaching makes the helper settle each drag or fling with an item centered; that
        // centered view is what findSnapView returns in the click handler and in updateTotals.
        snapHelper.attachToRecyclerView(billRecyclerView)
        // updateTotals is handed over as the listener's callback; the same listener is passed to
        // showManualEntry and is told to restore text color after tap scrolls.
        val snapListener = TipSnapScrollListener(snapHelper, staticCenterImageView, {
            updateTotals()
        })
        billRecyclerView.addOnScrollListener(snapListener)

        // Clicking the snapped item opens manual entry; clicking another item scrolls it to the center
        val onTipItemClicked = {
                index: Int, itemWidth: Int, text: String ->
            snapHelper.findSnapView(billRecyclerView.layoutManager)?.let { snapView ->
                val centerView = snapView
                // position is the adapter index of the centered item; a tap on that same index
                // opens manual entry.
                val position = (billRecyclerView.layoutManager as LinearLayoutManager).getPosition(centerView)
                if (position == index) {
                    showManualEntry(billRecyclerView, snapListener, staticCenterManualEntryEditText, initialValues, text, index)
                } else {
                    // The offset is item distance minus a third of an item when moving right, or
                    // plus a third of an item when moving left. With itemWidth 90: two items right
                    // gives 180 - 30 = 150, and one item left gives -90 + 30 = -60. The snap
                    // helper finishes the alignment once scrolling goes idle.
                    var delta = (index - position) * itemWidth
                    if (delta > 0) {
                        delta -= (itemWidth / 3)
                    } else if (delta < 0) {
                        delta += (itemWidth / 3)
                    }
                    billRecyclerView.smoothScrollBy(delta, 0)
                    snapListener.restoreSnappedTextColor()
                }
            }
            Unit
        }
        // The click lambda takes the index, item width and label, and acts only when some view is
        // snapped; with none, a tap does nothing.
        billRecyclerView.adapter = TipAmountAdapter(initialValues, onTipItemClicked)
        // Posting defers the scroll to the starting item until after the adapter is set and the
        // view can lay out.
        billRecyclerView.post { billRecyclerView.smoothScrollToPosition(initialIndex) }

        // layoutManager was set at the top of this method, so the !! holds.
        return Pair(billRecyclerView.layoutManager!!, snapHelper)
    }

    /**
     * Shows the edit field over the centered item holding just the number from its label, and on
     * Done writes the parsed number back into that list slot with the label's symbol restored.
     */
    private fun showManualEntry(billRecyclerView: RecyclerView,
                                snapListener: TipSnapScrollListener,
                                staticCenterManualEntryEditText: EditText,
                                initialValues: ArrayList<String>,
                                text: String,
                                index: Int) {
        // A non-digit first or last character is treated as the symbol: "$25" gives firstChar '$',
        // lastChar null and edit text "25"; "17%" gives null, '%' and "17"; "3" keeps both null.
        val firstChar =
            if (text.firstOrNull()?.isDigit() == true) {
                null
            } else {
                text.first()
            }
        val lastChar =
            if (text.lastOrNull()?.isDigit() == true) {
                null
            } else {
                text.last()
            }
        var manualInputText = text
        if (firstChar != null) {
            manualInputText = text.substring(1)
        }
        if (lastChar != null) {
            manualInputText = manualInputText.substring(0, manualInputText.length - 1)
        }
        staticCenterManualEntryEditText.setText(manualInputText)
        staticCenterManualEntryEditText.imeOptions = EditorInfo.IME_ACTION_DONE
        staticCenterManualEntryEditText.visibility = View.VISIBLE
        staticCenterManualEntryEditText.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // parseAmount returns a Double, so typing 30 in the bill picker stores "$30.0".
                // Unparsable text leaves the list untouched, but the field still closes below.
                val value = parseAmount(staticCenterManualEntryEditText.text.toString())
                value?.let { amount ->
                    initialValues.removeAt(index)
                    var insertionText = amount.toString()
                    firstChar?.let {
                        insertionText = "$it$insertionText"
                    }
                    lastChar?.let {
                        insertionText = "$insertionText$it"
                    }
                    // Removing and then adding at the same index keeps the list size and the
                    // positions of the other items, so only one item change is reported.
                    initialValues.add(index, insertionText)
                    billRecyclerView.adapter?.
                        notifyItemRangeChanged(index, 1)
                    // The three nested posts push the 10-pixel nudge back by three queued
                    // messages, after the change notice; moving the list makes the snap helper and
                    // the scroll listener run again on the edited value.
                    billRecyclerView.post {
                        billRecyclerView.post {
                            billRecyclerView.post {
                                billRecyclerView.smoothScrollBy(10, 0)
                            }
                        }
                    }
                }
                // Runs whether or not parsing succeeded, hiding both the field and the keyboard.
                staticCenterManualEntryEditText.visibility = View.GONE
                val boardService =
                    getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                boardService.hideSoftInputFromWindow(staticCenterManualEntryEditText.windowToken, 0 )
            }
            // Returning false leaves the action unconsumed, so the default editor handling still
            // runs.
            false
        }
        val boardService =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The keyboard is forced open first, and focus is requested on a later message, once the
        // field is visible.
        boardService.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0 )
        staticCenterManualEntryEditText.post { staticCenterManualEntryEditText.requestFocus() }
    }

    private fun parseAmount(text: String): Double? {
        var stringAmount = text
        if (stringAmount.startsWith("$")) {
            stringAmount = stringAmount.substring(1)
        }
        var value: Double? = null
        try {
            value = stringAmount.toDouble()
        } catch (e: Exception) {
        }
        return value
    }

    /**
     * Recomputes all three outputs from the centered labels only. If any picker has no snapped
     * view, a label is not a String, or persons is zero or NaN, nothing is updated and the
     * previous text stays.
     */
    private fun updateTotals() {
        val billValue = (billSnapHelper.findSnapView(
            billLayoutManager)?.findViewById<TextView>(
            R.id.itemName)?.text as? String)?.replace("$", "")?.toDouble()
        val tipValue = (tipSnapHelper.findSnapView(
            tipLayoutManager)?.findViewById<TextView>(
            R.id.itemName)?.text as? String)?.replace("%", "")?.toDouble()
        val personsValue = (personsSnapHelper.findSnapView(
            personsLayoutManager)?.findViewById<TextView>(
            R.id.itemName)?.text as? String)?.replace("", "")?.toDouble()
        if (billValue != null && tipValue != null && personsValue != null && personsValue != 0.0 && !personsValue.isNaN()) {
            // With one person the per-person amount equals the total, so that line is hidden.
            if (personsValue == 1.0) {
                findViewById<TextView>(R.id.perPersonAmountTextView).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.perPersonAmountTextView).visibility = View.VISIBLE
            }
            // With bill 25, tip 17 and 3 persons: the tip is 25 × 17 / 100 = 4.25, the total is
            // 29.25 and each person pays 9.75.
            val tipAmount = billValue.times(tipValue) / 100
            val totalAmount = billValue + tipAmount
            val perPersonAmount = (billValue + tipAmount) / personsValue
            //Round to two decimals without loss of precision
            val totalText = "$${BigDecimal(totalAmount.toString()).setScale( 2, RoundingMode.HALF_UP)}"
            val ts = SpannableStringBuilder("$totalText total")
            // Both spans cover only the amount, from index 0 to its length; for "$29.25" that is 0
            // to 6.
            ts.setSpan(StyleSpan(android.graphics.Typeface.BOLD), 0, totalText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            ts.setSpan(ForegroundColorSpan(Color.WHITE), 0, totalText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            findViewById<TextView>(R.id.totalAmountTextView).setText(ts)

            //Round to two decimals without loss of precision
            val perPersonText = "$${BigDecimal(perPersonAmount.toString()).setScale( 2, RoundingMode.HALF_UP)}"
            val ts4 = SpannableStringBuilder("coming to $perPersonText per person")
            // "coming to".length + 1 is 10, the index just past the space, so for "$9.75" the
            // spans run from 10 to 15.
            ts4.setSpan(StyleSpan(android.graphics.Typeface.BOLD), "coming to".length + 1, "coming to".length + 1 + perPersonText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            ts4.setSpan(ForegroundColorSpan(Color.WHITE), "coming to".length + 1, "coming to".length + 1 + perPersonText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            findViewById<TextView>(R.id.perPersonAmountTextView).setText(ts4)

            //Round to two decimals without loss of precision
            val tipTotalAmountText = "$${BigDecimal(tipAmount.toString()).setScale( 2, RoundingMode.HALF_UP)}"
            val ts5 = SpannableStringBuilder("with a $tipTotalAmountText tip")
            // "with a".length + 1 is 7, so "$4.25" is styled from 7 to 12.
            ts5.setSpan(StyleSpan(android.graphics.Typeface.BOLD), "with a".length + 1, "with a".length + 1 + tipTotalAmountText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            ts5.setSpan(ForegroundColorSpan(Color.WHITE), "with a".length + 1, "with a".length + 1 + tipTotalAmountText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            findViewById<TextView>(R.id.tipTotalAmount).setText(ts5)
        }
    }
}
