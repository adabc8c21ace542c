package unnamed

/**
 * The screen that hosts a request (BaseActivity implements it). The repositories and view models
 * take it under the names below; none of them calls anything on it yet.
 */
interface BaseView {
    fun noOp() {}
}

// The same host type as the callers name it.
typealias ApiCallback = BaseView
typealias RequestCallback = BaseView
typealias LoadingHandler = BaseView
typealias RequestHost = BaseView
typealias AccountHolder = BaseView
