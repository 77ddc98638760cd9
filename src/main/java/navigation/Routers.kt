package navigation

/** The screens' routers and holders are Cicerone's own; these names point at them. */
typealias Router = com.github.terrakok.cicerone.Router
typealias AppRouter = com.github.terrakok.cicerone.Router
typealias FlowRouter = com.github.terrakok.cicerone.Router
typealias PresenterRouter = com.github.terrakok.cicerone.Router
typealias Holder = com.github.terrakok.cicerone.NavigatorHolder
typealias FlowHolder = com.github.terrakok.cicerone.NavigatorHolder
