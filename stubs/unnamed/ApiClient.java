package unnamed;

/**
 * Stand-in for the SDK's API client: runs calls against its Cast connection.
 */
public class ApiClient {

    private final CastClient castClient = new CastClient();

    public void execute(ApiCall<?> call) {
        call.doExecute(castClient);
    }
}
