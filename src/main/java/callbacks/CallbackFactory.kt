package callbacks

import lookup.Resolver
import model.Entry
import model.Node
import runtime.Environment
import scope.Scope
import sources.Source

/**
 * Makes what a container's callbacks hand out; the thunks, mappers and children providers beside
 * it defer these calls until they are invoked.
 */
abstract class CallbackFactory {
    abstract fun createDefault(): Any?
    abstract fun createWithEnvironment(environment: Environment): Any?
    abstract fun createValue(): Any?
    abstract fun childrenOf(entry: Entry): Iterable<Any?>
    abstract fun map(node: Node): Any?
    abstract fun map(pair: Pair<*, *>): Any?

    companion object {
        @JvmStatic fun createDefault(owner: CallbackFactory) = owner.createDefault()
        @JvmStatic fun createWithEnvironment(owner: CallbackFactory, environment: Environment) = owner.createWithEnvironment(environment)
        @JvmStatic fun createValue(owner: CallbackFactory) = owner.createValue()
        @JvmStatic fun childrenOfEntry(owner: CallbackFactory, entry: Entry) = owner.childrenOf(entry)
        @JvmStatic fun resolveEntry(resolver: Resolver, entry: Entry) = resolver.resolve(entry)
        @JvmStatic fun childrenOfNode(node: Node): Iterable<Any?> = node.children
        @JvmStatic fun mapNode(owner: CallbackFactory, node: Node) = owner.map(node)
        @JvmStatic fun mapPair(owner: CallbackFactory, pair: Pair<*, *>) = owner.map(pair)
        @JvmStatic fun mapScope(source: Source, scope: Scope) = source.get(scope)
    }
}

/** Bindings that make a new value on each call. */
abstract class FactoryBindings {
    abstract fun createDefault(): Any?
    abstract fun createWithEnvironment(environment: Environment): Any?

    companion object {
        @JvmStatic fun createDefault(owner: FactoryBindings) = owner.createDefault()
        @JvmStatic fun createWithEnvironment(owner: FactoryBindings, environment: Environment) = owner.createWithEnvironment(environment)
        @JvmStatic fun createForTarget(target: model.Target, single: Boolean) = target.create(single)
    }
}

/** Bindings that hand out providers. */
abstract class ProviderBindings {
    abstract fun createWithEnvironment(environment: Environment): Any?

    companion object {
        @JvmStatic fun createWithEnvironment(owner: ProviderBindings, environment: Environment) = owner.createWithEnvironment(environment)
        /** A provider that makes the target anew on each call. */
        @JvmStatic fun convertTarget(target: model.Target): () -> Any? = { target.create(false) }
    }
}
