#!/usr/bin/env bash
# Android bits of the Maven build (run by maven-antrun-plugin in generate-sources).
#  1. explodes every AAR that maven-dependency-plugin copied to $AAR_DIR/{main,test}/
#     (listed, in resolution order, in $AAR_DIR/{main,test}-order.txt by dependency:list)
#  2. unzips each AAR's classes.jar and libs/*.jar into $CLASSES_DIR (main AARs) or
#     $TEST_CLASSES_DIR (test-only AARs); the pom puts these dirs on the class paths
#  3. aapt2-compiles every AAR's res/ and the app's res/, links them against Debian's
#     framework-res.apk (API 29), and writes
#        $OUT_DIR/resources.ap_   the binary resource APK Robolectric loads
#        $OUT_DIR/R.txt           all symbols with their final ids
#        $OUT_DIR/gen/**/R.java   R for the app package, and for every AAR package an R
#                                 holding the symbols of that AAR's R.txt
# Environment: APP_PACKAGE APP_MANIFEST APP_RES AAR_DIR OUT_DIR FRAMEWORK_RES CLASSES_DIR TEST_CLASSES_DIR
# Needs: Debian packages aapt (aapt2) and android-framework-res, plus unzip.
set -euo pipefail
: "${APP_PACKAGE:?}" "${APP_MANIFEST:?}" "${APP_RES:?}" "${AAR_DIR:?}" "${OUT_DIR:?}"
: "${FRAMEWORK_RES:?}" "${CLASSES_DIR:?}" "${TEST_CLASSES_DIR:?}"

for tool in aapt2 unzip; do
  command -v "$tool" >/dev/null || { echo "android-prepare: $tool not found (apt-get install aapt android-framework-res unzip)" >&2; exit 1; }
done
[ -f "$FRAMEWORK_RES" ] || { echo "android-prepare: $FRAMEWORK_RES missing (apt-get install android-framework-res)" >&2; exit 1; }

X="$AAR_DIR/exploded"
mkdir -p "$X" "$OUT_DIR/compiled"

# ---- 1+2: explode AARs, put their classes on the class path ---------------------
explode() { # $1 = aar file, $2 = classes destination, $3.. = extra unzip excludes
  local aar=$1 dest=$2 name d; shift 2
  [ -f "$aar" ] || { echo "android-prepare: $aar missing (run the initialize phase)" >&2; exit 1; }
  name=$(basename "$aar" .aar); d="$X/$name"
  if [ ! -f "$d/.done" ] || [ "$aar" -nt "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$aar" -d "$d" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' 'R.txt' 2>/dev/null || true
    touch "$d/.done"
  fi
  local j
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d "$dest" -x 'META-INF/MANIFEST.MF' "$@"
  done
  return 0
}
# AARs as resolved by Maven, in resolution order (dependants before dependencies);
# files are named groupId.artifactId-version.aar (copy-dependencies, prependGroupId)
aar_names() { # $1 = list written by dependency:list
  [ -f "$1" ] || return 0
  grep -oE '[A-Za-z0-9_.-]+:[A-Za-z0-9_.-]+:aar:[A-Za-z0-9_.-]+' "$1" |
    while IFS=: read -r g a t v; do echo "$g.$a-$v"; done
}
mapfile -t main_aars < <(aar_names "$AAR_DIR/main-order.txt")
mapfile -t test_aars < <(aar_names "$AAR_DIR/test-order.txt")

# class dirs are rebuilt every time so that a changed version leaves no stale classes
rm -rf "$CLASSES_DIR" "$TEST_CLASSES_DIR"; mkdir -p "$CLASSES_DIR" "$TEST_CLASSES_DIR"
for name in "${main_aars[@]}"; do explode "$AAR_DIR/main/$name.aar" "$CLASSES_DIR"; done
# test-only AARs (androidx.test:monitor 1.8.0) carry .kotlin_module files written by Kotlin 2.x,
# which crash an older kotlinc reading the test class path; the runtime needs none of them
for name in "${test_aars[@]}"; do explode "$AAR_DIR/test/$name.aar" "$TEST_CLASSES_DIR" 'META-INF/*.kotlin_module'; done

# ---- 3: resources ----------------------------------------------------------------
# Overlay order: dependencies first, dependants later, app last; with -R (overlay) the
# last definition of a resource wins, as in the Android build.
order=()
for name in "${main_aars[@]}"; do order=("$name" "${order[@]}"); done

overlays=()
for name in "${order[@]}"; do
  d="$X/$name"
  [ -d "$d" ] || { echo "android-prepare: $name not exploded" >&2; exit 1; }
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    z="$OUT_DIR/compiled/$name.zip"
    if [ ! -f "$z" ] || [ "$d/.done" -nt "$z" ]; then
      aapt2 compile --dir "$d/res" -o "$z"
    fi
    overlays+=(-R "$z")
  fi
done

app_zip="$OUT_DIR/compiled/app.zip"
rm -f "$app_zip"
if [ -d "$APP_RES" ]; then
  aapt2 compile --dir "$APP_RES" -o "$app_zip"
  overlays+=(-R "$app_zip")
fi

rm -rf "$OUT_DIR/gen"; mkdir -p "$OUT_DIR/gen"
aapt2 link \
  -I "$FRAMEWORK_RES" \
  --manifest "$APP_MANIFEST" \
  --auto-add-overlay \
  --no-version-vectors \
  --stable-ids "$(dirname "$0")/stable-ids.txt" \
  --java "$OUT_DIR/gen" \
  --output-text-symbols "$OUT_DIR/R.txt" \
  -o "$OUT_DIR/resources.ap_" \
  "${overlays[@]}"

# R for every library package: only the symbols that library declares in its R.txt,
# with the ids of the linked app (what the Android Gradle plugin does); far smaller than
# aapt2 --extra-packages, which would copy the whole app R into every package.
gen_lib_r() { # $1 = package, $2 = the library's R.txt
  local pkg=$1 dir
  dir="$OUT_DIR/gen/${pkg//.//}"; mkdir -p "$dir"
  awk -v pkg="$pkg" '
    FNR == NR { v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[$2 " " $3] = v; kind[$2 " " $3] = $1; next }
    {
      k = $2 " " $3
      if (!(k in val) || (k in done)) next
      done[k] = 1
      if (!($2 in body)) order[++n] = $2
      body[$2] = body[$2] "    public static final " kind[k] " " $3 " = " val[k] ";\n"
    }
    END {
      print "/* generated from R.txt by android-prepare.sh */"
      print "package " pkg ";\n\npublic final class R {\n  private R() {}"
      for (i = 1; i <= n; i++) {
        t = order[i]
        printf "  public static final class %s {\n    private %s() {}\n%s  }\n", t, t, body[t]
      }
      print "}"
    }' "$OUT_DIR/R.txt" "$2" > "$dir/R.java"
}
declare -A seen_pkg=()
for name in "${order[@]}"; do
  d="$X/$name"
  [ -s "$d/R.txt" ] || continue
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ] || continue
  if [ -n "${seen_pkg[$pkg]:-}" ]; then  # two AARs, one package: merge their symbol lists
    cat "${seen_pkg[$pkg]}" "$d/R.txt" > "$OUT_DIR/merged-$pkg.txt"; seen_pkg[$pkg]="$OUT_DIR/merged-$pkg.txt"
  else
    seen_pkg[$pkg]="$d/R.txt"
  fi
done
for pkg in "${!seen_pkg[@]}"; do gen_lib_r "$pkg" "${seen_pkg[$pkg]}"; done
echo "android-prepare: linked $(( ${#overlays[@]} / 2 )) resource sets; R for $APP_PACKAGE + ${#seen_pkg[@]} library packages"
