package ja;

/**
 * Facade part that LazyKt extends, as Kotlin splits a multifile class (kotlin.LazyKt__LazyKt); it holds no members.
 */
class LazyBase {
}
