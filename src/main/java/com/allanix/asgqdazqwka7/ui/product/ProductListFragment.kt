/*
 * Shows one tab of product plans. It reads a type string and a parcelled result from its
 * arguments, picks the vip or svip list, and appends one description string. It hands that
 * combined list to a ProductListAdapter in a vertical RecyclerView. The hosting context must
 * implement OnItemSelectedListener, and the adapter receives that listener for item selection.
 */
package com.allanix.asgqdazqwka7.ui.product

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.allanix.asgqdazqwka7.R
import com.allanix.asgqdazqwka7.databinding.FragmentProductListBinding
import com.allanix.asgqdazqwka7.model.ProductInfo
import unnamed.OnItemSelectedListener

class ProductListFragment: Fragment() {
    companion object {
        const val defaultPosition = 0
    }

    /**
     * Non-null only between onCreateView and onDestroyView; the code below uses !! and relies on
     * that window.
     */
    var binding: FragmentProductListBinding? = null
    lateinit var productListAdapter: ProductListAdapter
    lateinit var itemSelectedListener: OnItemSelectedListener

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails fast when attached to a context that cannot receive selections, because the
        // adapter needs a listener.
        itemSelectedListener = context as? OnItemSelectedListener ?: throw RuntimeException("$context must implement OnItemSelectedListener")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentProductListBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without arguments, the type falls back to "VIP" and the data to null, which gives an
        // empty plan list.
        val itemType = arguments?.getString("type") ?: "VIP"
        val result = arguments?.getParcelable<ProductInfo.Result>("data")

        binding!!.recyclerView.run {
            layoutManager = LinearLayoutManager(this@ProductListFragment.context)
        }
        // Holds plan entries first and then one trailing description String, so the adapter
        // receives items of type Any.
        val itemList = mutableListOf<Any>()
        val productVipList = if (itemType == "VIP") {
            result?.vip ?: listOf()
        } else {
            result?.svip ?: listOf()
        }
        itemList.addAll(productVipList)
        // When the type matches neither resource string, an empty string is still appended as the
        // last item.
        itemList.add(
            when (itemType) {
                getString(R.string.vip_desc) -> getString(R.string.product_vip_desc)
                getString(R.string.svip_desc) -> getString(R.string.product_svip_desc)
                else -> ""
            }
        )
        productListAdapter = ProductListAdapter(context, itemList, itemSelectedListener)
        binding!!.recyclerView.run {
            adapter = productListAdapter
        }
    }
}
