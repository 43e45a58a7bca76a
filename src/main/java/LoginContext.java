/**
 * Context handed to the server list's failure callback (ClearScreenCommand); it carries nothing.
 */
final class LoginContext {
}
