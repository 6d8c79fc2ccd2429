package utility;

public class Constants {
    // The server that signs users in; MainActivity replaces it with the serverip the sign-in returns.
    public static String BASE_URL = "http://localhost:8080/";
}
