package containers

/** An ordered list of scopes. */
class ScopeList<T> : ArrayList<T>()
