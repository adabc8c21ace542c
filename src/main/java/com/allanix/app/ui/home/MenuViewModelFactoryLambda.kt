/*
 * A top-level lambda that returns a new MenuViewModelFactory on each call.
 */
package com.allanix.app.ui.home

val MenuViewModelFactoryLambda: () -> MenuViewModelFactory = {
    val instance = MenuViewModelFactory()
    instance
}
