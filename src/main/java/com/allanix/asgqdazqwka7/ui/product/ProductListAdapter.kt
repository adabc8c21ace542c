/*
 * Renders a mixed list in which each String becomes a three-line info row and each
 * ProductInfo.VipSvip becomes a plan card, with the holder type chosen from the item's class.
 * Selection is only the index in selectedPosition, compared with the position at bind time, so
 * whatever changes it has to rebind the old and new rows for the highlight to move. The click
 * listener is fixed to a holder when the holder is created, and every price on a card goes through
 * formatPrice.
 */
package com.allanix.asgqdazqwka7.ui.product

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.allanix.asgqdazqwka7.R
import com.allanix.asgqdazqwka7.databinding.ItemInfoBinding
import com.allanix.asgqdazqwka7.databinding.ItemSubscriptionBinding
import com.allanix.asgqdazqwka7.model.ProductInfo
import unnamed.OnItemSelectedListener
import unnamed.SharedClickListener
import kotlin.math.roundToInt

/**
 * Product rows (ProductInfo.VipSvip) followed by one description row (a String). A tapped
 * product row becomes the selected one and is handed to the listener (SharedClickListener kind 2).
 */
class ProductListAdapter(
    private val context: Context?,
    val items: MutableList<Any>,
    val listener: OnItemSelectedListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These are the view type codes. getItemViewType picks TYPE_INFO for any String and
     * TYPE_PRODUCT for everything else, and onCreateViewHolder branches on the same values.
     */
    companion object {
        private const val TYPE_PRODUCT = 0
        private const val TYPE_INFO = 1
    }

    // No row is selected until one is tapped, matching a null productId on the screen.
    var selectedPosition = -1

    inner class SubscriptionViewHolder(val binding: ItemSubscriptionBinding) :
        RecyclerView.ViewHolder(binding.root)

    inner class InfoViewHolder(val binding: ItemInfoBinding) : RecyclerView.ViewHolder(binding.root)

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        return if (items[position] is String) TYPE_INFO else TYPE_PRODUCT
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        if (viewType == TYPE_INFO) {
            return InfoViewHolder(ItemInfoBinding.inflate(inflater, parent, false))
        }
        val holder = SubscriptionViewHolder(ItemSubscriptionBinding.inflate(inflater, parent, false))
        // The listener is set once per holder rather than on each bind, so it stays with the
        // holder as the holder is recycled to other positions.
        holder.itemView.setOnClickListener(SharedClickListener(2, holder, this))
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        if (holder is SubscriptionViewHolder && item is ProductInfo.VipSvip) {
            // A card is highlighted only when its position equals selectedPosition, so with the
            // initial -1 no card is highlighted.
            bindProduct(holder.binding, item, position == selectedPosition)
        } else if (holder is InfoViewHolder && item is String) {
            // One description line per text view; missing lines leave their view hidden.
            val lines = item.split("\n")
            // A text of two lines fills the first two views, and the third view gets an empty
            // string and is hidden. Any fourth line or later is dropped.
            listOf(holder.binding.infoText1, holder.binding.infoText2, holder.binding.infoText3)
                .forEachIndexed { i, textView ->
                    val line = lines.getOrElse(i) { "" }
                    textView.text = line
                    textView.visibility = if (line.isEmpty()) View.GONE else View.VISIBLE
                }
        }
    }

    private fun bindProduct(binding: ItemSubscriptionBinding, product: ProductInfo.VipSvip, selected: Boolean) {
        val ctx = binding.root.context
        // This is set on every bind, to true or false, so a recycled card does not keep the
        // highlight of the row it showed before.
        binding.subscriptionLayout.isSelected = selected

        // The banner shows only when isPromotion is exactly 1. Its title is set even while the
        // banner is hidden.
        binding.subscriptionPromotionLayout.visibility =
            if (product.isPromotion == 1) View.VISIBLE else View.GONE
        binding.subscriptionPromotionTitle.text = product.promotionTitle

        binding.subscriptionTitle.text = product.name
        binding.subscriptionPrice.text = formatPrice(product.currency, product.price)

        // The regular price and the discount only show when the price is below the regular one.
        if (product.originalPrice > product.price) {
            binding.subscriptionOriginalPrice.visibility = View.VISIBLE
            binding.subscriptionOriginalPrice.text =
                ctx.getString(R.string.regular_price, formatPrice(product.currency, product.originalPrice))
            // The strike-through flag is OR-ed in and never cleared. The view is only made visible
            // from this branch, which sets the flag again.
            binding.subscriptionOriginalPrice.paintFlags =
                binding.subscriptionOriginalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            binding.subscriptionDiscount.visibility = View.VISIBLE
            // This is the rounded percent saved. For example, originalPrice 20.0 and price 15.0
            // give 5 * 100 / 20 = 25.0, shown as 25.
            val percentOff = ((product.originalPrice - product.price) * 100 / product.originalPrice).roundToInt()
            binding.subscriptionDiscount.text = ctx.getString(R.string.discount, percentOff)
        } else {
            binding.subscriptionOriginalPrice.visibility = View.GONE
            binding.subscriptionDiscount.visibility = View.GONE
        }

        // A positive useDay both enables the per-day line and keeps the division below off zero.
        // For example, a price of 30.0 over 30 days gives 1.0, formatted as 1.00.
        if (product.useDay > 0) {
            binding.subscriptionPricePerDay.visibility = View.VISIBLE
            binding.subscriptionPricePerDay.text = ctx.getString(
                R.string.days, product.useDay, formatPrice(product.currency, product.price / product.useDay)
            )
        } else {
            binding.subscriptionPricePerDay.visibility = View.GONE
        }
    }

    private fun formatPrice(currency: String?, price: Double): String {
        // The currency is prefixed with no space, and a null currency is dropped, so ("$", 9.5)
        // gives $9.50. String.format uses the default locale, which may print a comma as the
        // decimal separator.
        return (currency ?: "") + String.format("%.2f", price)
    }
}
