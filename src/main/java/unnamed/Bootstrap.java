package unnamed;

/**
 * Constructed when TextUtils loads; nothing reads it and it holds nothing.
 */
final class Bootstrap {
}
