package app.ui.base

import o.n.x_2

/**
 * Shared parent type for presenters returned by createPresenter.
 */
open class BasePresenter : x_2()
