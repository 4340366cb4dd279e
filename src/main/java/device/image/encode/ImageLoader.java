/*
 * Obtains printer images by reflectively calling a static getImage method on a graphics factory
 * class that is loaded by name through the thread's context class loader. It also lists the
 * classes of a package by scanning either the jar or the directories that the package's resource
 * path points to. findConcreteSubclasses builds on findClasses, which builds on getClasses, and
 * narrows the scanned set to non-abstract types assignable to a base class.
 */
package device.image.encode;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

class ImageLoader {
    public ImageLoader() {}

    public static Set<Class<?>> findConcreteSubclasses(String packageName, Class<?> baseClass) throws ClassNotFoundException, IOException {
        Set<Class<?>> classes = findClasses(packageName);
        Iterator<Class<?>> iterator = classes.iterator();
        while (iterator.hasNext()) {
            Class<?> candidate = iterator.next();
            // A class is kept only if it is not abstract and is assignable to baseClass, so the
            // base class itself stays when it is concrete.
            if (!Modifier.isAbstract(candidate.getModifiers()) && baseClass.isAssignableFrom(candidate)) {
                continue;
            }
            iterator.remove();
        }
        return classes;
    }

    public static Set<Class<?>> findClasses(String packageName) throws ClassNotFoundException, IOException {
        return new HashSet<>(Arrays.asList(getClasses(packageName)));
    }

    public static PrinterImage loadImageFromPath(String path) throws IOException {
        ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
        try {
            return (PrinterImage) contextClassLoader.loadClass("com.zebra.sdk.graphics.ZebraImageFactory")
                    .getMethod("getImage", String.class).invoke(null, path);
        } catch (Exception e) {
            // Reflection wraps an exception thrown inside getImage in one whose cause is the real
            // failure, so the cause's message is used when present. A missing class or method
            // reports its own message instead.
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            throw new IOException(cause.getLocalizedMessage());
        }
    }

    private static Class<?>[] getClasses(String packageName) throws ClassNotFoundException, IOException {
        ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
        String path = packageName.replace('.', '/');
        URL resource = contextClassLoader.getResource(path);
        List<Class<?>> classes = new ArrayList<>();
        // A jar URL means the package lives inside an archive, so its entries are read from the
        // jar file. Otherwise every resource URL for the path is treated as a directory.
        if (resource.getProtocol().equals("jar")) {
            String decoded = URLDecoder.decode(resource.getFile(), "UTF-8");
            // Strip the "file:" prefix and the entry part after '!'
            String jarPath = decoded.substring(5, decoded.indexOf("!"));
            JarFile jarFile = new JarFile(jarPath);
            Enumeration<JarEntry> entries = jarFile.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                // An entry must lie under the package path and be longer than the path plus five
                // characters. This also admits classes in subpackages, whose slashes become dots.
                if (name.startsWith(path) && name.length() > path.length() + 5 && name.endsWith(".class")) {
                    String className = name.replace('/', '.');
                    // Dropping six characters removes ".class". Class.forName also loads and
                    // initializes each class it finds.
                    classes.add(Class.forName(className.substring(0, className.length() - 6)));
                }
            }
            jarFile.close();
        } else {
            Enumeration<URL> resources = contextClassLoader.getResources(path);
            List<File> directories = new ArrayList<>();
            while (resources.hasMoreElements()) {
                URL url = resources.nextElement();
                // URL paths are percent-decoded so that directories with spaces or other escaped
                // characters resolve on disk.
                directories.add(new File(URLDecoder.decode(url.getFile(), "UTF-8")));
            }
            for (File directory : directories) {
                classes.addAll(findClassesInDirectory(directory, packageName));
            }
        }
        return classes.toArray(new Class<?>[classes.size()]);
    }

    /**
     * Walks the directory tree recursively, extending the package name with each subdirectory's
     * name. A missing directory gives an empty list.
     */
    private static List<Class<?>> findClassesInDirectory(File directory, String packageName) throws ClassNotFoundException {
        List<Class<?>> classes = new ArrayList<>();
        if (!directory.exists()) {
            return classes;
        }
        for (File file : directory.listFiles()) {
            if (file.isDirectory()) {
                classes.addAll(findClassesInDirectory(file, packageName + "." + file.getName()));
            } else if (file.getName().endsWith(".class")) {
                classes.add(Class.forName(packageName + "." + file.getName().substring(0, file.getName().length() - 6)));
            }
        }
        return classes;
    }

    public static PrinterImage loadImage(InputStream input) throws IOException {
        ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
        try {
            return (PrinterImage) contextClassLoader.loadClass("com.zebra.sdk.graphics.ZebraImageFactory")
                    .getMethod("getImage", InputStream.class).invoke(null, input);
        } catch (Exception e) {
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            throw new IOException(cause.getLocalizedMessage());
        }
    }
}
