#!/bin/sh
# Compile src/main/res + the res/ of every unpacked AAR with Debian's aapt (aapt1) into
# R.java (app package + every library package) and a resources apk for Robolectric.
# Called by the Maven build (antrun, generate-sources); needs: aapt, android-framework-res, a JDK.
# usage: android-res.sh MANIFEST APP_RES AAR_DIR ANDROID_ALL_JAR FRAMEWORK_RES R_DIR OUT_APK JAVA_HOME [EXTRA_PACKAGES]
#        EXTRA_PACKAGES: the project's own other R packages, colon-separated
set -eu
manifest=$1 app_res=$2 aar_dir=$3 android_all=$4 fw=$5 r_dir=$6 out_apk=$7 java_home=$8 extra_packages=${9:-}
work=$(dirname "$out_apk")/aapt-work
mkdir -p "$work" "$r_dir"

# 1. Framework extension: Debian's framework-res.apk is API 29 and aapt1 cannot read the API 35
#    resources.arsc inside android-all. Resources made public in API 30..35 (android:lStar,
#    @android:color/system_*, ...) are declared, with their real ids taken from android-all's
#    android.R classes, in a second package 0x01 that aapt loads next to framework-res.apk.
ext=$work/framework-ext.apk
if [ ! -s "$ext" ] || [ "$android_all" -nt "$ext" ]; then
  rm -rf "$work/ext" && mkdir -p "$work/ext/res/values"
  aapt dump resources "$fw" 2>/dev/null |
    awk '$1 == "spec" && $2 == "resource" { n = $4; sub(/^android:/, "", n); sub(/:$/, "", n); sub(/^\^attr-private\//, "attr/", n); print n }' > "$work/fw-names.txt"
  classes=""
  for t in anim animator array attr bool color dimen drawable fraction id integer interpolator layout menu mipmap plurals raw string style transition xml; do
    classes="$classes android.R\$$t"
  done
  # shellcheck disable=SC2086
  "$java_home/bin/javap" -cp "$android_all" -constants $classes |
    awk -v names="$work/fw-names.txt" -v pub="$work/ext/res/values/public.xml" -v val="$work/ext/res/values/values.xml" '
      BEGIN { while ((getline l < names) > 0) have[l] = 1
              print "<resources>" > pub; print "<resources>" > val }
      /^public final class android\.R\$/ { t = $4; sub(/.*\$/, "", t); next }
      /public static final int [A-Za-z0-9_]+ = -?[0-9]+;/ {
        n = $5; id = $7; sub(/;$/, "", id); id += 0; if (id < 0) id += 4294967296
        if (t == "style") gsub(/_/, ".", n)
        if ((t "/" n) in have) next
        if (t == "attr") v = "<attr name=\"" n "\"/>"
        else if (t == "color" || t == "drawable") v = "<" t " name=\"" n "\">#00000000</" t ">"
        else if (t == "dimen") v = "<dimen name=\"" n "\">0dp</dimen>"
        else if (t == "bool") v = "<bool name=\"" n "\">false</bool>"
        else if (t == "integer") v = "<integer name=\"" n "\">0</integer>"
        else if (t == "string") v = "<string name=\"" n "\">" n "</string>"
        else if (t == "style") v = "<style name=\"" n "\" parent=\"\"/>"
        else if (t == "id") v = "<item type=\"id\" name=\"" n "\"/>"
        else if (t == "array") v = "<array name=\"" n "\"/>"
        else next
        printf "  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", t, n, id > pub
        print "  " v > val
      }
      END { print "</resources>" > pub; print "</resources>" > val }'
  echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$work/ext/AndroidManifest.xml"
  aapt package -f -x -M "$work/ext/AndroidManifest.xml" -S "$work/ext/res" -I "$fw" -F "$ext" 2>"$work/ext.log" ||
    { cat "$work/ext.log" >&2; exit 1; }
fi

# 2. Library res/ written for aapt2, rewritten in place (idempotent) into what aapt1 accepts:
#    <id name=x/> -> <item type="id" name=x/>; no format="" on android: attrs in <declare-styleable>;
#    <dimen>N%</dimen> -> fraction <item>; a unitless <dimen>N</dimen> -> float <item>; "@id/x" -> "@+id/x" outside values/; aapt2 <macro>s inlined at their @macro/ uses.
lib_res=""
packages=""
for res in "$aar_dir"/*/res; do
  [ -d "$res" ] || continue
  lib_res="$lib_res $res"
  pkg=$(awk 'match($0, /(^|[[:space:]])package="[^"]*"/) { s = substr($0, RSTART, RLENGTH); sub(/.*package="/, "", s); sub(/"$/, "", s); print s; exit }' "$(dirname "$res")/AndroidManifest.xml")
  packages="${packages:+$packages:}$pkg"
  find "$res" -path '*/values*/*.xml' -exec sed -i -E \
    -e 's#<id name=#<item type="id" name=#g' \
    -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
    -e 's#<dimen name="([^"]*)">([-0-9.]+%p?)</dimen>#<item type="dimen" format="fraction" name="\1">\2</item>#g' \
    -e 's#<dimen name="([^"]*)">([-0-9.]+)</dimen>#<item type="dimen" format="float" name="\1">\2</item>#g' {} +
  # aapt2 accepts forward references to ids that a layout declares further down
  find "$res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
  macros=$(find "$res" -path '*/values*/*.xml' -exec grep -l '<macro ' {} + || true)
  if [ -n "$macros" ]; then
    # shellcheck disable=SC2086
    awk 'match($0, /<macro name="[^"]*">[^<]*<\/macro>/) { s = substr($0, RSTART, RLENGTH)
           n = s; sub(/^<macro name="/, "", n); sub(/".*/, "", n); v = s; sub(/^[^>]*>/, "", v); sub(/<\/macro>$/, "", v)
           print n "\t" v }' $macros > "$work/macros.tsv"
    for f in $(grep -rl '@macro/\|<macro ' "$res"); do
      awk -F'\t' 'NR == FNR { m[$1] = $2; next }
        { sub(/<macro name="[^"]*">[^<]*<\/macro>/, "")
          out = ""; line = $0
          while (match(line, /@macro\/[A-Za-z0-9_.]+/)) {
            out = out substr(line, 1, RSTART - 1) m[substr(line, RSTART + 7, RLENGTH - 7)]
            line = substr(line, RSTART + RLENGTH) }
          print out line }' "$work/macros.tsv" "$f" > "$f.tmp" && mv "$f.tmp" "$f"
    done
  fi
done

# 3. aapt: the app's res first (wins), library res as overlays
# shellcheck disable=SC2086
set -- $(for r in $lib_res; do printf -- '-S %s ' "$r"; done)
rm -rf "$r_dir" && mkdir -p "$r_dir"
rc=0
[ -d "$app_res" ] && set -- -S "$app_res" "$@"
# the assets beside res/ (fonts the code loads with createFromAsset) go into the apk too
[ -d "$(dirname "$app_res")/assets" ] && set -- -A "$(dirname "$app_res")/assets" "$@"
aapt package -f -m --auto-add-overlay -M "$manifest" -I "$fw" -I "$ext" "$@" \
  -J "$r_dir" -F "$out_apk" 2>"$work/aapt.log" || rc=$?
# drop the noise caused by the second 0x01 package
grep -v -e '^ResourceType W' -e '^warning: Package not found for resource #0101' -e '^$' "$work/aapt.log" >&2 || true
[ $rc -eq 0 ] || exit $rc

# 4. R of each library package (an AAR's classes.jar has none): its nested classes extend those of
#    the app's R (made non-final), so library code finds every id through field inheritance.
#    (aapt --extra-packages would write a full copy of R for each package: 2 MB of Java each.)
app_pkg=$(awk 'match($0, /(^|[[:space:]])package="[^"]*"/) { s = substr($0, RSTART, RLENGTH); sub(/.*package="/, "", s); sub(/"$/, "", s); print s; exit }' "$manifest")
app_r=$r_dir/$(echo "$app_pkg" | tr . /)/R.java
sed -i 's/^\(    public static\) final \(class [A-Za-z0-9_]* \)/\1 \2/' "$app_r"
inner=$(sed -n 's/^    public static class \([A-Za-z0-9_]*\) .*/\1/p' "$app_r")
for pkg in $(echo "$packages:$extra_packages" | tr : '\n' | grep . | sort -u); do
  [ "$pkg" = "$app_pkg" ] && continue
  d=$r_dir/$(echo "$pkg" | tr . /)
  mkdir -p "$d"
  {
    echo "package $pkg;"
    echo "/** Generated by android-res.sh: the resource ids of $app_pkg.R. */"
    echo "public final class R {"
    echo "    private R() {}"
    for c in $inner; do echo "    public static class $c extends $app_pkg.R.$c {}"; done
    echo "}"
  } > "$d/R.java"
done
