/*
 * Binds each string of values to an inflated calculator_tip_item row. A click reports three
 * things: the holder's current adapter position, the clicked view's width in pixels, and the value
 * at that position. The adapter never changes values, so a position indexes values directly.
 */
package com.velvotia.calculatorlib.activities

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.velvotia.calculatorlib.R

/**
 * A picker's values, one text item each. A click reports the item's position, its width and its
 * text.
 */
class TipAmountAdapter(
    private val values: List<String>,
    private val onItemClick: (Int, Int, String) -> Unit
) : RecyclerView.Adapter<TipAmountAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val itemName: TextView = view.findViewById(R.id.itemName)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.calculator_tip_item, parent, false))

    override fun getItemCount() = values.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemName.text = values[position]
        holder.itemView.setOnClickListener {
            // The position is read at click time, not captured at bind time, because a captured
            // position goes stale if rows move. NO_POSITION means the holder is being removed or
            // awaits layout, and such a click is dropped.
            val index = holder.adapterPosition
            if (index != RecyclerView.NO_POSITION) {
                onItemClick(index, it.width, values[index])
            }
        }
    }
}
