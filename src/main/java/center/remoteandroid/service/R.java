package center.remoteandroid.service;

public final class R {
  private R() {}
}
