package ui

typealias BaseFragment = base.BaseMvpFragment
