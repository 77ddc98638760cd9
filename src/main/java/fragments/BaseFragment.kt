/*
 * Lets this package refer to base.BaseFragment by the same name.
 */
package fragments

typealias BaseFragment = base.BaseFragment
