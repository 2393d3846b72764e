package center.remoteandroid.core.model;

public final class R {
  private R() {}
}
