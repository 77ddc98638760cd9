package runtime

/** What a binding is created in; callbacks' *EnvironmentThunk hand it on. */
interface Environment
