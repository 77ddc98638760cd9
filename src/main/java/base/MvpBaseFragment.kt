package base

typealias MvpBaseFragment = BaseMvpFragment
