package school.dranolix.jabjaiapp.mainbus;

/**
 * Posted when the user switches the app language; open screens reload their texts.
 */
public class ChangeLanguageEvent {
}
