package injection

/** Marks a hand-written members injector of [T]: its static methods each set one member. */
interface Injector<T>
