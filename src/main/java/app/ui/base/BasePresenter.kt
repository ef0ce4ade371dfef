/*
 * Empty ViewModel that presenters in this package can extend.
 */
package app.ui.base

import androidx.lifecycle.ViewModel

open class BasePresenter : ViewModel()
