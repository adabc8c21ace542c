package com.allanix.asgqdazqwka7.ui.product

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.tabs.TabLayoutMediator
import com.allanix.asgqdazqwka7.R
import com.allanix.asgqdazqwka7.databinding.ActivityProductBinding
import com.allanix.asgqdazqwka7.exception.BusinessKickedException
import com.allanix.asgqdazqwka7.exception.ClientException
import com.allanix.asgqdazqwka7.storage.AppStorage
import com.allanix.asgqdazqwka7.ui.BaseActivity
import com.allanix.asgqdazqwka7.ui.WebViewActivity
import unnamed.AppUtils
import unnamed.OnItemSelectedListener
import unnamed.ProductClickListener
import unnamed.ProductTabCallback

/**
 * The VIP and SVIP plans in two tabs. A tapped plan is kept in productId/productName/
 * selectedIndex/url; the purchase button pays for it on its payment page.
 */
class ProductActivity : BaseActivity(), OnItemSelectedListener {

    lateinit var binding: ActivityProductBinding

    lateinit var productViewPagerAdapter: ProductViewPagerAdapter

    // The chosen plan, set by its row (SharedClickListener kind 2): id, tips shown before paying,
    // enable flag (1 = can be bought) and payment page.
    var productId: Int? = null
    var productName: String? = null
    var selectedIndex: Int = 0
    var url: String? = null

    /**
     * The factory is needed because the view model takes the activity in its constructor.
     */
    private val productViewModel by viewModels<ProductViewModel> {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return ProductViewModel(this@ProductActivity) as T
            }
        }
    }

    // The payment page's result goes to ProductTabCallback, which asks whether the payment was made.
    private val paymentLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ProductTabCallback(this)
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityProductBinding.inflate(layoutInflater)
        setContentView(binding.root)

        productViewPagerAdapter = ProductViewPagerAdapter(this)
        binding.viewPager.adapter = productViewPagerAdapter

        TabLayoutMediator(binding.tabLayout, binding.viewPager, ProductTabCallback(this)).attach()

        binding.btnBack.setOnClickListener(ProductClickListener(this, 0))
        binding.purchaseButton.setOnClickListener(ProductClickListener(this, 1))

        // Stored plans show at once; the request still runs to refresh them, with the loading
        // dialog only when nothing is stored.
        val productInfo = AppStorage.productInfo
        if (productInfo != null) {
            productViewPagerAdapter.result = productInfo
            productViewPagerAdapter.notifyDataSetChanged()
        }
        productViewModel.requestProductInfo(productInfo == null)

        productViewModel.productInfoData.observe(this) { result ->
            result.getOrNull()?.let {
                if (productViewPagerAdapter.result != it.result) {
                    productViewPagerAdapter.result = it.result
                    productViewPagerAdapter.notifyDataSetChanged()
                }
                if (AppStorage.productInfo != it.result) {
                    AppStorage.serverStorage?.encode("PRODUCT_INFO", it.result)
                }
            } ?: result.exceptionOrNull()?.let { e ->
                when (e) {
                    is BusinessKickedException -> {
                        AppUtils.clearSessionData(this)
                        AppUtils.showKickedDialog(this, supportFragmentManager, e.message ?: getString(R.string.user_kicked))
                    }
                    // client errors are not reported to the user
                    is ClientException -> {}
                    else -> AppUtils.showToast(this, e.message, getString(R.string.error_get_product))
                }
                e.printStackTrace()
            }
        }
    }

    /**
     * Opens the chosen plan's payment page.
     */
    fun launchPayment() {
        val intent = Intent(this, WebViewActivity::class.java)
        intent.putExtra("extra_url", url)
        paymentLauncher.launch(intent)
    }
}
