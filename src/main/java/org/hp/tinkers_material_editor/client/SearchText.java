/*
 * Decides whether an item matches search text. It first tries a case-insensitive substring match
 * on the id or the display name with § codes removed. For names containing Han characters, it then
 * compares a letters-and-digits form of the query with the name's pinyin spelling and initials.
 * The prepared query and converted names live in static state, so matches is synchronized.
 */
package org.hp.tinkers_material_editor.client;

import com.ibm.icu.text.Transliterator;

import java.text.Normalizer;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

final class SearchText {
    private static final Pattern FORMAT = Pattern.compile("§.");
    private static final Pattern MARKS = Pattern.compile("\\p{M}+");
    private static final Pattern SEPARATORS = Pattern.compile("[^\\p{L}\\p{N}]+");
    private static String lastQuery = "";
    private static String rawQuery = "";
    private static String compactQuery = "";
    private record Keys(String full, String initials) {}
    /**
     * Access-ordered map that drops the least recently used name beyond 65536 entries.
     */
    private static final Map<String,Keys> CACHE = new LinkedHashMap<>(256, .75F, true) {
        @Override protected boolean removeEldestEntry(Map.Entry<String,Keys> eldest) { return size() > 65536; }
    };
    /**
     * Holder class so the transliterator is built only when the first Han name is converted.
     */
    private static final class Pinyin {
        private static final Transliterator CONVERTER = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower()");
    }
    private SearchText(){}
    static synchronized boolean matches(String filter, String id, String displayName){
        String query = filter == null ? "" : filter;
        // Query preparation reruns only when the filter changes, since one query is checked
        // against many items.
        if (!query.equals(lastQuery)) {
            lastQuery = query;
            rawQuery = query.strip().toLowerCase(Locale.ROOT);
            // Accents are stripped after NFD and everything but letters and digits is removed, so
            // typing "tie ding" compares as "tieding" and "tiě" as "tie".
            compactQuery = SEPARATORS.matcher(MARKS.matcher(Normalizer.normalize(rawQuery, Normalizer.Form.NFD)).replaceAll("")).replaceAll("");
        }
        if(rawQuery.isEmpty()) return true;
        String name = FORMAT.matcher(displayName).replaceAll("").toLowerCase(Locale.ROOT);
        if(id.toLowerCase(Locale.ROOT).contains(rawQuery) || name.contains(rawQuery)) return true;
        if(compactQuery.isEmpty() || name.codePoints().noneMatch(c -> Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN)) return false;
        Keys keys = CACHE.computeIfAbsent(name, text -> {
            String converted = Pinyin.CONVERTER.transliterate(text);
            StringBuilder full = new StringBuilder();
            StringBuilder initials = new StringBuilder();
            // If a name converts to "tie ding", full becomes "tieding" and initials "td".
            for(String part : SEPARATORS.split(converted)) if(!part.isEmpty()){
                full.append(part);
                initials.appendCodePoint(part.codePointAt(0));
            }
            return new Keys(full.toString(), initials.toString());
        });
        return keys.full.contains(compactQuery) || keys.initials.contains(compactQuery);
    }
}
