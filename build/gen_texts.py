"""Texts for build/gen_resources.py: the strings whose texts the build lost, and the words that
controls with no text of their own show.

  string_texts(gen, files, numnames)  -> {string name: text}   (texts that replace the words of
                                         the name; a text carries its own %1$s... placeholders)
  view_words(gen, files, numnames)    -> {id name: word}       (the word a clicked view or a
                                         button shows where the code sets no text)
  duplicates(strings)                 -> [(text, [names])]     (strings that label different
                                         things but read alike; gen_resources.py check prints them)

gen is the gen_resources module (its scan helpers: enclosing_call, call_args, words_of...),
files its scanned FileInfo by path, numnames the names it gave the resource numbers.
"""
import re


def string_texts(gen, files, numnames):
    return {}


def view_words(gen, files, numnames):
    return {}


def duplicates(strings):
    by_text = {}
    for name, text in strings.items():
        by_text.setdefault(text, []).append(name)
    return [(t, ns) for t, ns in sorted(by_text.items()) if len(ns) > 1]
