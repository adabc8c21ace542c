/*
 * Runs the main connection screen: it sizes and spins a stack of ring and dot images, wires the
 * navigation drawer, the route-mode buttons and the click handlers, and observes line, product,
 * member, config and daily-reward data from several view models. onCreate builds all of this once.
 * onResume starts a coroutine refresh and registers a network callback, which onPause unregisters.
 * onDestroy stops the timer, the endless animators and the observers that are not bound to the
 * lifecycle. connect() switches the rings to a fast spin and spins the power icon;
 * updateConnection later swaps every image to the online or offline set and restores normal speed.
 * Dialog-like actions pass through pendingActions and the busy flag so that only one runs at a
 * time, each next one started by runNextPending.
 */
package com.allanix.asgqdazqwka7.ui.home

import android.animation.ValueAnimator
import android.content.Context
import android.content.IntentFilter
import android.content.Intent
import android.graphics.Rect
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.view.MenuItem
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.google.android.material.navigation.NavigationView
import com.allanix.app.ui.home.ConnectionStateHandler
import com.allanix.app.ui.home.ExpiredTimeHandler
import com.allanix.app.ui.home.HomeActivityBackCallback
import com.allanix.app.ui.home.HomeViewModelFactory
import com.allanix.app.ui.home.LineInfoCallback
import com.allanix.app.ui.home.LineNodeViewModelFactory
import com.allanix.app.ui.home.MemberInfoCallback
import com.allanix.app.ui.home.MenuViewModelFactoryLambda
import com.allanix.app.ui.home.NodeStatusCallback
import com.allanix.app.ui.home.ProductFactoryProvider
import com.allanix.app.ui.home.ProductInfoCallback
import com.allanix.app.ui.home.onResumeUpdate
import com.allanix.asgqdazqwka7.CubeApplication
import com.allanix.asgqdazqwka7.R
import com.allanix.asgqdazqwka7.databinding.ActivityHomeBinding
import com.allanix.asgqdazqwka7.model.SystemConf
import com.allanix.asgqdazqwka7.network.ApiClient
import com.allanix.asgqdazqwka7.service.V2RayController
import com.allanix.asgqdazqwka7.storage.AppStorage
import com.allanix.asgqdazqwka7.ui.BaseActivity
import com.allanix.asgqdazqwka7.ui.ChromeViewActivity
import com.allanix.asgqdazqwka7.ui.line.LineNodeViewModel
import com.allanix.asgqdazqwka7.ui.menu.AntiLostActivity
import com.allanix.asgqdazqwka7.ui.menu.LogcatActivity
import com.allanix.asgqdazqwka7.ui.menu.NetworkTestActivity
import com.allanix.asgqdazqwka7.ui.menu.MenuViewModel
import com.allanix.asgqdazqwka7.ui.menu.MyProfileActivity
import com.allanix.asgqdazqwka7.ui.menu.ShareActivity
import com.allanix.asgqdazqwka7.ui.product.ProductActivity
import com.allanix.asgqdazqwka7.ui.product.ProductViewModel
import java.util.ArrayDeque
import java.util.Timer
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import unnamed.ActivityResultHandler
import unnamed.ActivityTimerTask
import unnamed.AppUtils
import unnamed.ClickListener
import unnamed.DelegatingRunnable
import unnamed.FunctionObserver
import unnamed.HomeActionRunnable
import unnamed.HomeDataObserver
import unnamed.ImageRotationListener
import unnamed.NetworkStateCallback
import unnamed.ServiceController
import unnamed.ToastUtils

/**
 * The activity is its own drawer listener, so every drawer tap reaches onNavigationItemSelected;
 * many public fields are read and written by helper objects that receive `this`.
 */
class HomeActivity : BaseActivity(), NavigationView.OnNavigationItemSelectedListener {

    lateinit var binding: ActivityHomeBinding
    lateinit var toggle: ActionBarDrawerToggle
    lateinit var connectivityManager: ConnectivityManager

    /**
     * Refreshed on every onResume from ToastUtils.isServiceRunning; false until the first resume.
     */
    var vpnActive = false
    /**
     * Only forwarded, together with recommInterval, as extras to ShareActivity; both stay 0 unless
     * set from outside this class.
     */
    var recommNumber = 0
    var recommInterval = 0L

    /**
     * Connection state shared with the helper classes given `this`; connectStartTime is stamped by
     * connect() after the service start is requested or scheduled.
     */
    var connectPending = false
    var connecting = false
    var connectStartTime = 0L
    var statusObserver: SystemConfObserver? = null
    /**
     * True while an action taken from pendingActions is running or showing; addDialogToQueue
     * starts a new action at once only when this is false, and only runNextPending clears it.
     */
    var busy = false
    var noticeShown = false
    var promotionShown = false
    var isNetworkConnected = false

    lateinit var dotBottom: ImageView
    lateinit var dotRight: ImageView
    lateinit var dotLeft: ImageView
    lateinit var dotTop: ImageView
    lateinit var circleBottom: ImageView
    lateinit var circleTop: ImageView
    lateinit var circleLeft: ImageView
    lateinit var circleCenter: ImageView
    lateinit var powerIcon: ImageView
    lateinit var connectBtn: FrameLayout

    /**
     * Held in fields so startRotation can cancel and replace each spin and onDestroy can stop
     * them; each one repeats without end.
     */
    var dotBottomAnimator: ValueAnimator? = null
    var dotLeftAnimator: ValueAnimator? = null
    var circleAnimator: ValueAnimator? = null

    /**
     * Created by connect() only when no power animator is running, and cancelled by
     * updateConnection once a final state arrives.
     */
    var powerAnimator: ValueAnimator? = null

    /**
     * All view models are created lazily on first access; the factories receive this activity
     * where they need it.
     */
    val broadcastViewModel: BroadcastViewModel by viewModels()
    val homeViewModel: HomeViewModel by viewModels { HomeViewModelFactory(this) }
    val lineNodeViewModel: LineNodeViewModel by viewModels { LineNodeViewModelFactory(this) }
    val productViewModel: ProductViewModel by viewModels(factoryProducer = ProductFactoryProvider.instance)
    val menuViewModel: MenuViewModel by viewModels(factoryProducer = MenuViewModelFactoryLambda)

    /**
     * Launchers are registered while the activity is being constructed, because the Activity
     * Result API needs registration before the activity is started; each gives
     * ActivityResultHandler its own integer.
     */
    val vpnLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ActivityResultHandler(this, 0)
    )
    /**
     * Read from storage once at construction; updateModeSelector highlights btnModeAuto for 0 and
     * btnModeGlobal for any other value.
     */
    var routeMode = AppStorage.routeMode
    /**
     * Default targets for the home and help drawer items; applyMenuConfig resets both to these
     * values before applying a menu list.
     */
    var homeUrl = "https://www.portal.example"
    var helpUrl = "https://www.portal.example/faqs.html"
    /**
     * The first connect() starts the service at once; every later call is delayed by 800 ms.
     */
    var firstConnect = true
    /**
     * The stored string is parsed leniently: a missing key yields "0", and any non-numeric text
     * makes toIntOrNull return null, so the value falls back to 0.
     */
    var proxyDisplay = AppStorage.securityKv.getString("PROXY_DISPLAY", 0.toString()).toIntOrNull() ?: 0

    /**
     * FIFO queue of deferred UI actions; entries are added at the tail by addDialogToQueue and
     * taken from the head by runNextPending.
     */
    val pendingActions = ArrayDeque<() -> Unit>()

    /**
     * Ticks the remaining-time text every second; cancelled in onDestroy.
     */
    val timer = Timer()

    /**
     * Registered in onResume and unregistered in onPause, so it only receives network changes
     * while the screen is in the foreground.
     */
    val networkCallback = NetworkStateCallback(this)

    /**
     * Opened from the profile drawer item; its result reaches ActivityResultHandler with code 1.
     */
    val profileLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ActivityResultHandler(this, 1)
    )

    /**
     * Opened from the top-up drawer item; its result reaches ActivityResultHandler with code 2.
     */
    val topUpLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ActivityResultHandler(this, 2)
    )

    /**
     * Order matters here: the views must exist before sizing and animation, the isCubeRunning
     * observer is attached before the value is reset, and the receiver is registered before the
     * service is messaged.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflated before setContentView; every lateinit view field below is copied from this
        // binding.
        binding = ActivityHomeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Kept for the register and unregister calls in onResume and onPause.
        connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // Copied into fields so startRotation, updateConnection and the helper listeners can reach
        // the images without the binding.
        dotBottom = binding.dotBottom
        dotLeft = binding.dotLeft
        dotRight = binding.dotRight
        dotTop = binding.dotTop
        circleLeft = binding.circleLeft
        circleBottom = binding.circleBottom
        circleTop = binding.circleTop
        circleCenter = binding.circleCenter
        powerIcon = binding.power

        // 设置抽屉宽度为页面的70% & 圆圈大小为页面的60%
        val screenWidth = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On API 30 and above, the width comes from the current window bounds, and a
            // DisplayMetrics is filled by hand so both branches yield the same type.
            val windowMetrics = windowManager.currentWindowMetrics
            val bounds: Rect = windowMetrics.bounds
            DisplayMetrics().apply {
                densityDpi = resources.displayMetrics.densityDpi
                widthPixels = bounds.width()
                heightPixels = bounds.height()
            }
        } else {
            // 兼容老版本
            DisplayMetrics().apply {
                // On older APIs, getMetrics fills the whole DisplayMetrics from the default
                // display.
                windowManager.defaultDisplay.getMetrics(this)
            }
        }
        // Example: a 1080 px wide window gives a 756 px drawer and 648 px rings.
        val drawerWidth = (screenWidth.widthPixels * 0.7).toInt()
        val circleSize = (screenWidth.widthPixels * 0.6).toInt()

        // The params are changed and then reassigned, because setting layoutParams again triggers
        // a new layout with the new width.
        val layoutParams = binding.navView.layoutParams
        layoutParams.width = drawerWidth
        binding.navView.layoutParams = layoutParams

        toggle = ActionBarDrawerToggle(this,
            binding.drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close)

        binding.drawer.addDrawerListener(toggle)
        // Matches the toggle's indicator to the drawer's current open or closed state.
        toggle.syncState()

        binding.navView.setNavigationItemSelectedListener(this)

        // The first header view holds the avatar and username; it is also passed to
        // MemberInfoCallback and SystemConfObserver.
        val headerView = binding.navView.getHeaderView(0)

        // 用本地已存的 menuList 立即刷新侧滑菜单
        AppStorage.menuList?.apply { if (isNotEmpty()) applyMenuConfig(this) }

        // 设置连接按钮大小
        connectBtn = binding.connectBtn
        // Only the height changes: circleSize plus 100 px, so 748 px for a 1080 px window; the
        // width keeps its layout value.
        val connectLP = connectBtn.layoutParams
        connectLP.height = circleSize + 100
        connectBtn.layoutParams = connectLP

        // 设置dot大小为 60%
        var lParams = dotBottom.layoutParams
        // Every ring, dot, centre and power image gets the same circleSize square, so the stacked
        // layers stay the same size.
        lParams.width = circleSize
        lParams.height = circleSize
        dotBottom.layoutParams = lParams

        lParams = dotLeft.layoutParams
        lParams.width = circleSize
        lParams.height = circleSize
        dotLeft.layoutParams = lParams

        lParams = dotRight.layoutParams
        lParams.width = circleSize
        lParams.height = circleSize
        dotRight.layoutParams = lParams

        lParams = dotTop.layoutParams
        lParams.width = circleSize
        lParams.height = circleSize
        dotTop.layoutParams = lParams

        // 设置circle大小为 60%
        lParams = circleLeft.layoutParams
        lParams.width = circleSize
        lParams.height = circleSize
        circleLeft.layoutParams = lParams

        lParams = circleBottom.layoutParams
        lParams.width = circleSize
        lParams.height = circleSize
        circleBottom.layoutParams = lParams

        lParams = circleTop.layoutParams
        lParams.width = circleSize
        lParams.height = circleSize
        circleTop.layoutParams = lParams

        lParams = circleCenter.layoutParams
        lParams.width = circleSize
        lParams.height = circleSize
        circleCenter.layoutParams = lParams

        lParams = powerIcon.layoutParams
        lParams.width = circleSize
        lParams.height = circleSize
        powerIcon.layoutParams = lParams

        // 初始化dot圆圈花瓣动画
        startSpin(
            1,
            21_000,
            dotBottom, dotRight
        )
        // The variant only chooses which animator field stores the spin; here the top and left
        // dots turn once every 20 s.
        startSpin(
            2,
            20_000,
            dotTop, dotLeft
        )
        startSpin(
            3,
            30_000,
            circleLeft, circleBottom, circleTop
        )

        // 监听核心启动状态变化
        val connectionStateHandler = ConnectionStateHandler(this)
        // Null states are skipped by `?.let`; the observer is lifecycle-bound, and onDestroy also
        // removes it explicitly.
        CubeApplication.isCubeRunning.observe(this) { state -> state?.let(connectionStateHandler) }

        // 重置状态并注册核心状态广播
        val viewModel = broadcastViewModel
        // The observer is already attached, so this false reaches ConnectionStateHandler once the
        // activity is active. The screen therefore starts in the disconnected state until the
        // broadcast reports otherwise.
        CubeApplication.isCubeRunning.value = false
        // The receiver belongs to the view model, and it is registered on the application context.
        val receiver = viewModel.mMsgReceiver
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The receiver is registered on the application context, not the activity. On API 33
            // and above the registration goes through ContextCompat, not exported.
            ContextCompat.registerReceiver(
                viewModel.getApplication<CubeApplication>(), receiver,
                IntentFilter("com.allanix.asgqdazqwka7.action.activity"), ContextCompat.RECEIVER_NOT_EXPORTED
            )
        } else {
            // Before API 33 there is no export flag, so the plain registerReceiver call is used.
            viewModel.getApplication<CubeApplication>()
                .registerReceiver(receiver, IntentFilter("com.allanix.asgqdazqwka7.action.activity"))
        }
        // Sent only after the receiver is registered, so a broadcast on that action arriving in
        // reply would already find a listener.
        ServiceController.sendMessage(viewModel.getApplication<CubeApplication>(), 1)

        // 设置按钮初始状态
        updateModeSelector()

        // 初始化显示/更新 VPN 过期时间
        timer.schedule(ActivityTimerTask(this, ExpiredTimeHandler(this)), 0, 1_000)

        // 监听线路数据
        lineNodeViewModel.nodeInfoData.observe(this, HomeDataObserver(this, 0))
        // Each callback is wrapped in FunctionObserver and tied to this activity's lifecycle, so
        // it stops when the activity is destroyed.
        lineNodeViewModel.lineInfoData.observe(this, FunctionObserver(LineInfoCallback(this)))
        productViewModel.productInfoData.observe(this, FunctionObserver(ProductInfoCallback()))
        // The empty observer ignores the values; it only gives shareInfoData an active observer
        // for this activity's lifecycle.
        menuViewModel.shareInfoData.observe(this) { }

        // 监听用户信息
        lineNodeViewModel.memberInfoData.observe(this, FunctionObserver(MemberInfoCallback(this, headerView)))
        // 监听节点检测结果
        lineNodeViewModel.nodeStatusResult.observe(this, FunctionObserver(NodeStatusCallback(this)))

        // 监听全局配置
        statusObserver = SystemConfObserver(headerView, 0, this)
        // observeForever is not tied to any lifecycle, so the removeObserver call in onDestroy is
        // the only thing that detaches it.
        statusObserver?.let {
            homeViewModel.systemConfData.observeForever(it)
        }

        // 监听签到状态
        homeViewModel.dailyRewardData.observe(this, HomeDataObserver(this, 1))

        // 拦截返回键：按了一次提示，2s内按两次退出
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            // Lives in this callback object, so the two-press window starts over with each
            // activity instance.
            private var lastBackPressed = 0L

            override fun handleOnBackPressed() {
                val now = System.currentTimeMillis()
                // Trace: a press at t=0 shows the prompt; a second press at t=1500 finishes; a
                // press at t=2500 instead shows the prompt again and restarts the window.
                if (now - lastBackPressed > 2000) {
                    lastBackPressed = now
                    Toast.makeText(this@HomeActivity, R.string.home_exit_prompt, Toast.LENGTH_SHORT).show()
                } else {
                    finish()
                }
            }
        })
        // Added last, so it runs first: an open drawer takes the back press before the prompt.
        onBackPressedDispatcher.addCallback(this, HomeActivityBackCallback(this))

        // 设置发起加速事件
        binding.circleCenter.setOnClickListener(ClickListener(this, 6))

        // 设置选择线路事件
        binding.lineButton.setOnClickListener(ClickListener(this, 7))

        // 设置签到事件
        binding.btnDaily.setOnClickListener(ClickListener(this, 8))

        // 点击我的按钮查看菜单
        binding.btnMenu.setOnClickListener(ClickListener(this, 9))

        // 点击分享赚钱跳转 分享页
        binding.btnShare.setOnClickListener(ClickListener(this, 0))

        // 版本号显示
        binding.versionView.text = getString(R.string.version_name, "3.1.66")

        // 自动/全局 模式切换
        binding.btnMode.setOnClickListener(ClickListener(this, 1))
        // Each mode button gets its own integer code for the shared ClickListener class.
        binding.btnModeAuto.setOnClickListener(ClickListener(this, 2))
        binding.btnModeGlobal.setOnClickListener(ClickListener(this, 3))

        // 点击头像/用户名
        headerView.findViewById<ImageView>(R.id.avatarView).setOnClickListener(ClickListener(this, 4))
        // These listeners sit on header views found inside the drawer header, not in the main
        // binding.
        headerView.findViewById<TextView>(R.id.usernameView).setOnClickListener(ClickListener(this, 5))
    }

    /**
     * Teardown mirrors onCreate: the timer, every stored animator and both kinds of observer are
     * stopped here.
     */
    override fun onDestroy() {
        super.onDestroy()
        // A cancelled Timer cannot be scheduled again; that is fine here because the activity is
        // finishing.
        timer.cancel()
        // The rings' and the power icon's endless animators would keep this screen alive.
        dotBottomAnimator?.cancel()
        dotLeftAnimator?.cancel()
        circleAnimator?.cancel()
        powerAnimator?.cancel()
        // Removes every isCubeRunning observer owned by this activity, including the
        // ConnectionStateHandler lambda.
        CubeApplication.isCubeRunning.removeObservers(this)
        // Required because this observer was added with observeForever and would otherwise stay
        // attached to the view model's data.
        statusObserver?.let {
            homeViewModel.systemConfData.removeObserver(it)
        }
    }

    // 按后端菜单配置更新侧滑菜单的标题与链接；若"自动配置"为空则按菜单链接生成并保存
    fun applyMenuConfig(menusList: List<SystemConf.Menu>) {
        // Resetting first means a list without a home or help entry falls back to the defaults
        // instead of keeping an older URL.
        homeUrl = "https://www.portal.example"
        helpUrl = "https://www.portal.example/faqs.html"
        val domains = mutableListOf<String>()
        // Entries are matched on their icon field; other icons do not retitle items, but their
        // URLs still join the domain list.
        menusList.forEach { menu ->
            if (menu.icon == "menu_home") {
                binding.navView.menu.findItem(R.id.menu_home).title = menu.title
                homeUrl = menu.url
            } else if (menu.icon == "menu_help") {
                binding.navView.menu.findItem(R.id.menu_help).title = menu.title
                helpUrl = menu.url
            }
            // Blank URLs are skipped, while duplicates are kept, so two entries with the same URL
            // add it twice.
            if (menu.url.isNotBlank()) domains.add(menu.url)
        }
        if (domains.isNotEmpty()) {
            // The pending list is replaced wholesale, and only when at least one non-blank URL was
            // found; an empty result leaves it untouched.
            ApiClient.pendingRequests.clear()
            ApiClient.pendingRequests.addAll(domains)
            // Built from allPlans followed by the new pending entries, in that order.
            val urls = ApiClient.allPlans + ApiClient.pendingRequests
            // A config is generated only when none is stored, so this method never overwrites an
            // existing value.
            if (AppStorage.autoConfigure.isNullOrEmpty()) {
                val conf = AppUtils.buildRoutingConfig(routeMode, urls)
                if (AppStorage.autoConfigure != conf) {
                    // When mainStorage is null, the safe call skips the write without any error.
                    AppStorage.mainStorage?.encode("AUTO_CONFIGURE", conf)
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toggle consumes the home/up button to open or close the drawer; all other items go
        // to the superclass.
        if (toggle.onOptionsItemSelected(item)) {
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Returning true for every item, handled or not, lets the drawer show the tapped item as
     * selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_top_up -> {
                val intent = Intent(this@HomeActivity, ProductActivity::class.java)
                // Launched through topUpLauncher rather than startActivity, so the product
                // screen's result returns here.
                topUpLauncher.launch(intent)
            }

            R.id.menu_share -> {
                val intent = Intent(this@HomeActivity, ShareActivity::class.java).apply {
                    // Both values are forwarded as they are at the moment of the tap.
                    putExtra("recommNumber", recommNumber)
                    putExtra("recommInterval", recommInterval)
                }
                startActivity(intent)
            }

            R.id.menu_home -> {
                AppUtils.openUrl(this@HomeActivity, homeUrl)
            }

            R.id.menu_help -> {
                val intent = Intent(this@HomeActivity, ChromeViewActivity::class.java).apply {
                    // The help page opens inside the app in ChromeViewActivity, while the home
                    // item goes through AppUtils.openUrl.
                    putExtra("extra_url", helpUrl)
                    putExtra("extra_title", getString(R.string.faq))
                }
                startActivity(intent)
            }

            R.id.menu_profile -> {
                val intent = Intent(this@HomeActivity, MyProfileActivity::class.java)
                // Launched through profileLauncher, so the result comes back with code 1.
                profileLauncher.launch(intent)
            }

            R.id.menu_lost -> {
                val intent = Intent(this@HomeActivity, AntiLostActivity::class.java).apply {
                    // The current homeUrl is forwarded, so it reflects the last applyMenuConfig
                    // call.
                    putExtra("domain_url", homeUrl)
                }
                startActivity(intent)
            }

            R.id.menu_logcat -> {
                val intent = Intent(this@HomeActivity, LogcatActivity::class.java)
                startActivity(intent)
            }

            R.id.menu_network_test -> startActivity(Intent(this@HomeActivity, NetworkTestActivity::class.java))
        }
        return true
    }

    override fun onPause() {
        super.onPause()
        // Paired with the registration in onResume, so each resume registers once and each pause
        // removes it.
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }

    override fun onResume() {
        super.onResume()
        // Requires a stored user level: the !! throws NullPointerException when none is stored.
        val userLevel = AppStorage.userLevel!!
        // The refresh runs in lifecycleScope, so it is
        // cancelled with the activity's lifecycle.
        lifecycleScope.launch {
            onResumeUpdate(this@HomeActivity, userLevel)
        }
        // Only networks that report internet capability are tracked.
        val networkRequest = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()
        connectivityManager.registerNetworkCallback(networkRequest, networkCallback)

        // Read after the callback is registered, on every resume, so returning from another screen
        // refreshes it.
        vpnActive = ToastUtils.isServiceRunning(this)
    }

    /**
     * Hiding the menu is the same as a full refresh, because updateModeSelector always hides
     * modeLayout first.
     */
    fun hideModeMenu() = updateModeSelector()

    fun updateModeSelector() {
        // The mode popup is hidden before the highlight is applied, so any mode change also closes
        // it.
        binding.modeLayout.visibility = View.GONE
        if (routeMode == 0) {
            binding.btnMode.setBackgroundResource(R.drawable.home_auto_selector)
            binding.btnModeAuto.setTextColor(getColor(R.color.colorAccent))
            binding.btnModeGlobal.setTextColor(getColor(R.color.colorText))
        } else {
            binding.btnMode.setBackgroundResource(R.drawable.home_global_selector)
            binding.btnModeAuto.setTextColor(getColor(R.color.colorText))
            binding.btnModeGlobal.setTextColor(getColor(R.color.colorAccent))
        }
    }

    /**
     * Variants 1 and 2 spin counterclockwise and 3 clockwise; any other variant starts nothing.
     * The rings array and an index go to ImageRotationListener.
     */
    fun startSpin(variant: Int, duration: Long, vararg rings: ImageView) {
        when (variant) {
            // 逆时针
            1 -> {
                // 0 to -360 degrees with linear timing, so each turn has constant speed; it is
                // stored so startRotation can cancel it.
                dotBottomAnimator = ValueAnimator.ofFloat(0f, -360f).apply {
                    this.duration = duration
                    interpolator = LinearInterpolator()
                    repeatCount = ValueAnimator.INFINITE
                    addUpdateListener(ImageRotationListener(rings, 0))
                    start()
                }
            }
            // 逆时针
            2 -> {
                dotLeftAnimator = ValueAnimator.ofFloat(0f, -360f).apply {
                    this.duration = duration
                    interpolator = LinearInterpolator()
                    repeatCount = ValueAnimator.INFINITE
                    addUpdateListener(ImageRotationListener(rings, 1))
                    start()
                }
            }
            // 顺时针
            3 -> {
                circleAnimator = ValueAnimator.ofFloat(0f, 360f).apply {
                    this.duration = duration
                    interpolator = LinearInterpolator()
                    repeatCount = ValueAnimator.INFINITE
                    addUpdateListener(ImageRotationListener(rings, 2))
                    start()
                }
            }
        }
    }

    /**
     * Each ring pair is restarted at its current angle, so a speed change has no visible jump. The
     * divisor must be non-zero, because Long division by zero throws. Example: 25 gives 800, 840
     * and 1200 ms per turn; 1 gives 20, 21 and 30 s.
     */
    fun startRotation(speedMultiplier: Long) {
        val baseDuration = 20_000L

        // 逆时针 dotsBottom, dotsRight
        val bottomStartValue = dotBottom.rotation
        // Cancelled before replacement, so two animators never drive the same views at once.
        dotBottomAnimator?.cancel()
        // Example: at a current rotation of -90 the new spin runs from -90 to -450.
        dotBottomAnimator = ValueAnimator.ofFloat(bottomStartValue, bottomStartValue - 360f).apply {
            duration = baseDuration / speedMultiplier
            interpolator = LinearInterpolator()
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener(ImageRotationListener(arrayOf(dotBottom, dotRight), 0))
            start()
        }

        // 逆时针 dotsLeft, dotsTop
        val leftStartValue = dotLeft.rotation
        dotLeftAnimator?.cancel()
        dotLeftAnimator = ValueAnimator.ofFloat(leftStartValue, leftStartValue - 360f).apply {
            duration = 21_000L / speedMultiplier
            interpolator = LinearInterpolator()
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener(ImageRotationListener(arrayOf(dotTop, dotLeft), 1))
            start()
        }

        // circleLeft's angle is the shared start for all three circles, because the three always
        // turn together.
        val centerStartValue = circleLeft.rotation
        circleAnimator?.cancel()
        circleAnimator = ValueAnimator.ofFloat(centerStartValue, centerStartValue + 360f).apply {
            duration = 30_000L / speedMultiplier
            interpolator = LinearInterpolator()
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener(ImageRotationListener(arrayOf(circleLeft, circleBottom, circleTop), 2))
            start()
        }
    }

    /**
     * connect() shows an immediate "connecting" state, then starts the service either at once or
     * after a delay, and finally schedules an optional health check.
     */
    fun connect() {
        // 判断用户在设置该界面下是否有可用VPN线路
        if (AppStorage.selectedServer.isNullOrEmpty()) {
            // Without a selected server it only shows a toast; the button, animations and text
            // stay unchanged.
            ToastUtils.showToast(this@HomeActivity, getString(R.string.error_line))
            return
        }
        // 连接期间禁用按钮
        binding.circleCenter.isEnabled = false
        // The fast 25x spin lasts until updateConnection restores speed 1.
        startRotation(25L)

        // 启动电源图标旋转
        if (powerAnimator == null || powerAnimator?.isRunning != true) {
            // Repeated taps while the icon is already spinning do not stack a second animator.
            powerIcon.setImageResource(R.drawable.off_connecting)

            powerAnimator = ValueAnimator.ofFloat(0f, -360f).apply {
                // One full counterclockwise turn every 800 ms, repeating until updateConnection
                // cancels it.
                duration = 800L
                interpolator = LinearInterpolator()
                repeatCount = ValueAnimator.INFINITE
                addUpdateListener(ImageRotationListener(arrayOf(powerIcon), 3))
            }
            powerAnimator?.start()
        }

        binding.connectionStatus.text = getString(R.string.connecting)
        binding.connectionStatus.setTextColor(ContextCompat.getColor(this, R.color.colorAccent))

        // 第一次链接时不做延迟，直接进行连接提升速度，第二次再加入延迟
        if (firstConnect) {
            // Only on the first call is the button re-enabled here; in the delayed branch it stays
            // disabled as far as this method goes.
            V2RayController.startVService(this@HomeActivity)
            binding.circleCenter.isEnabled = true
            firstConnect = false
        } else {
            // Posted on the main looper, so the delayed action runs on the UI thread 800 ms later.
            Handler(Looper.getMainLooper()).postDelayed(HomeActionRunnable(this, 0), 800)
        }

        // Stamped after the start is requested or scheduled, not when the connection completes.
        connectStartTime = System.currentTimeMillis()
        val healthDomain = AppStorage.healthCheckDomain
        // isNullOrEmpty lets a whitespace-only domain through to the check.
        if (healthDomain.isNullOrEmpty().not()) {
            GlobalScope.launch {
                // The domain is read once here and handed to checkNodeAfterDelay in a GlobalScope
                // coroutine, outside lifecycleScope.
                checkNodeAfterDelay(healthDomain!!)
            }
        }
    }

    // 弹窗排队：空闲时立即显示，否则等上一个弹窗关闭后（runNextPending）再显示
    fun addDialogToQueue(action: () -> Unit) {
        // Trace: A is added while idle, so busy becomes true and A runs; B is added next and
        // waits; when runNextPending is called after A, B runs.
        pendingActions.add(action)
        if (!busy) {
            runNextPending(this)
        }
    }

    /**
     * These helpers take the activity explicitly, so callers outside the class can drive its
     * views.
     */
    companion object {
        // 同步设置电源图标 & 圆环图标
        @JvmStatic
        fun updateConnection(activity: HomeActivity, isOnline: Boolean) {
            // The online and offline branches each swap all nine images, so no layer keeps the
            // other state's artwork.
            if (isOnline) {
                activity.circleLeft.setImageResource(R.drawable.on_circle_left)
                activity.circleBottom.setImageResource(R.drawable.on_circle_bottom)
                activity.circleTop.setImageResource(R.drawable.on_circle_top)
                activity.dotLeft.setImageResource(R.drawable.on_dot_left)
                activity.dotRight.setImageResource(R.drawable.on_dot_right)
                activity.dotTop.setImageResource(R.drawable.on_dot_top)
                activity.dotBottom.setImageResource(R.drawable.on_dot_bottom)
                // 在线状态隐藏电源图标，中心显示断开按钮图
                activity.powerIcon.setImageResource(0)
                // Resource 0 above clears the power image, and the centre now shows the disconnect
                // artwork instead.
                activity.circleCenter.setImageResource(R.drawable.on_disconnect_btn)
            } else {
                activity.circleLeft.setImageResource(R.drawable.off_circle_left)
                activity.circleBottom.setImageResource(R.drawable.off_circle_bottom)
                activity.circleTop.setImageResource(R.drawable.off_circle_top)
                activity.dotLeft.setImageResource(R.drawable.off_dot_left)
                activity.dotRight.setImageResource(R.drawable.off_dot_right)
                activity.dotTop.setImageResource(R.drawable.off_dot_top)
                activity.dotBottom.setImageResource(R.drawable.off_dot_bottom)
                activity.powerIcon.setImageResource(R.drawable.off_power)
                activity.circleCenter.setImageResource(R.drawable.off_circle_center)
            }

            // 恢复花瓣正常转速
            activity.startRotation(1L)
            // Cancelling stops the spin at an arbitrary angle, so the rotation is reset to 0 to
            // leave the icon upright.
            activity.powerAnimator?.cancel()
            activity.powerIcon.rotation = 0f
        }

        // 执行队列中的下一个待处理任务
        @JvmStatic
        fun runNextPending(activity: HomeActivity) {
            // busy is cleared first, so when the queue is empty the next addDialogToQueue runs its
            // action immediately.
            activity.busy = false
            val pending = activity.pendingActions
            if (!pending.isEmpty()) {
                activity.busy = true
                // The head runs synchronously; since busy is only cleared here, every queued
                // action must eventually lead to runNextPending or later entries never run.
                pending.removeFirst().invoke()
            }
        }

        @JvmStatic
        fun showExpiredTimeText(activity: HomeActivity, message: String) {
            // runOnUiThread lets callers on other threads, such as a Timer thread, update the
            // text; on the main thread it runs at once.
            activity.runOnUiThread(DelegatingRunnable(27, activity, message))
        }
    }
}
