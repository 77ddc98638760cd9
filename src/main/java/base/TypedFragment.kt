package base

typealias TypedFragment = BaseMvpFragment
