package component

/** The same contract as [di.HasComponent], under the name some screens import. */
typealias HasComponent<T> = di.HasComponent<T>
