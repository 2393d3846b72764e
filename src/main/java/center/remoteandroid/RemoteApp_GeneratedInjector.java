/*
 * SingletonC implements this so the app object receives injected members.
 */
package center.remoteandroid;

public interface RemoteApp_GeneratedInjector {
  void injectRemoteApp(RemoteApp remoteApp);
}
