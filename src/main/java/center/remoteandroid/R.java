package center.remoteandroid;

public final class R {
  private R() {}

  public static final class xml {
    public static int file_paths = 2131558400;

    private xml() {}
  }

  public static final class string {
    public static int app_name = 2131361793;

    private string() {}
  }

  public static final class style {
    public static int Theme_RemoteAndroid = 2131427338;

    private style() {}
  }
}
