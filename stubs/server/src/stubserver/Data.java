/*
 * The stand-in server's data: one table per seed file of stubs/server/data (a JSON array of objects each),
 * held in memory and changed by the requests; reset() loads the seed files again.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Data {

    private final Map<String, JSONArray> tables = new HashMap<>();
    private final StringBuilder seedText = new StringBuilder();

    public Data() {
        reset();
    }

    /** The seed folder: system property stubserver.data, else stubs/server/data under the working folder. */
    static File seedFolder() {
        return new File(System.getProperty("stubserver.data", "stubs/server/data"));
    }

    public synchronized void reset() {
        tables.clear();
        seedText.setLength(0);
        File[] files = seedFolder().listFiles((dir, name) -> name.endsWith(".json"));
        if (files == null) {
            throw new IllegalStateException("no seed files in " + seedFolder().getAbsolutePath());
        }
        for (File file : files) {
            try {
                String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                seedText.append(text);
                tables.put(file.getName().replace(".json", ""), new JSONArray(text));
            } catch (IOException | org.json.JSONException e) {
                throw new IllegalStateException("bad seed file " + file, e);
            }
        }
    }

    public JSONArray table(String name) {
        return tables.computeIfAbsent(name, k -> new JSONArray());
    }

    /** The rows of a table that pass the test, in table order. */
    public List<JSONObject> rows(String name, Predicate<JSONObject> test) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray table = table(name);
        for (int i = 0; i < table.length(); i++) {
            JSONObject row = table.optJSONObject(i);
            if (row != null && test.test(row)) {
                out.add(row);
            }
        }
        return out;
    }

    /** The first row whose field, read as text, equals the value; null if none. */
    public JSONObject find(String name, String field, Object value) {
        List<JSONObject> found = rows(name, r -> String.valueOf(value).equals(r.optString(field, null)));
        return found.isEmpty() ? null : found.get(0);
    }

    public void insert(String name, JSONObject row) {
        table(name).put(row);
    }

    public void delete(String name, Predicate<JSONObject> test) {
        JSONArray table = table(name);
        for (int i = table.length() - 1; i >= 0; i--) {
            JSONObject row = table.optJSONObject(i);
            if (row != null && test.test(row)) {
                table.remove(i);
            }
        }
    }

    /** One more than the largest value of the field in the table. */
    public long nextId(String name, String field) {
        long max = 0;
        for (JSONObject row : rows(name, r -> true)) {
            max = Math.max(max, row.optLong(field));
        }
        return max + 1;
    }

    /** Whether the seed files name this text (used to serve only the pictures that the data names). */
    public boolean seedMentions(String text) {
        return seedText.indexOf(text) >= 0;
    }
}
