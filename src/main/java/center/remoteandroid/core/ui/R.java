package center.remoteandroid.core.ui;

public final class R {
  private R() {}
}
