package unnamed

import com.allanix.asgqdazqwka7.ui.home.HomeActivity

/** What the promotion image dialog reports to: the home screen that queued it. */
class HomeActivityHolder(val activity: HomeActivity) : DialogCallback
