package provider

/** The same contract as [di.HasComponent], under the name MainTabsFragment imports. */
typealias ComponentProvider<T> = di.HasComponent<T>
