/*
 * Declares no fields or methods; the class body is empty.
 */
package center.remoteandroid;

public final class RemoteApp_ComponentTreeDeps {
}
