package ne.sh.resource;

/** The app's resource ids (ne.sh.res.AppResources) under this package's name. */
public class AppResources extends ne.sh.res.AppResources {
}
