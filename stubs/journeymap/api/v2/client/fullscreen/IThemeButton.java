// Stand-in for the host's API: a button on JourneyMap's fullscreen map.
package journeymap.api.v2.client.fullscreen;

public interface IThemeButton {
    IThemeButton setTooltip(String... tooltip);

    @FunctionalInterface
    interface Action { void doAction(IThemeButton button); }
}
