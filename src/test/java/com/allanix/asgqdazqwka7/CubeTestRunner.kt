package com.allanix.asgqdazqwka7

import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.bytecode.InstrumentationConfiguration

/**
 * Robolectric, with two things kept outside its sandbox class loaders: the JNI cipher class (a JVM
 * binds a native library to one class loader) and the stub server, which runs beside the app.
 */
class CubeTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration =
        InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
            .doNotAcquireClass("com.allanix.asgqdazqwka7.util.SecurityUtils")
            .doNotAcquireClass("com.allanix.asgqdazqwka7.util.SecurityUtils\$Companion")
            .doNotAcquirePackage("stubserver")
            .build()
}
